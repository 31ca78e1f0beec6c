/*
 * Handles mouse events on one tabbed pane of file panels, always acting on the tab under the
 * pointer as found by panelAt. A middle click or a left double click removes that panel from the
 * frame at once. The popup trigger is checked on both press and release because Swing platforms
 * raise it on different events; the popup stores its panel in popupPanel, which actionPerformed
 * reads when Close Tab is chosen.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import resources.bundle.StringUtil;

/**
 * Mouse handling of a tab pane: a middle click or a double click closes the
 * tab, the popup trigger opens the tab menu (close, new and duplicate tabs).
 */
public final class TabMouseAdapter extends MouseAdapter implements ActionListener {
    private MainFrame frame;
    private PaneTabbedPane pane;
    /**
     * Set by every popup trigger that lands on a tab, and kept until the next one, so Close Tab
     * always closes the tab the last menu was opened on.
     */
    private FilePanel popupPanel = null;

    public TabMouseAdapter(MainFrame mainFrame, PaneTabbedPane pane) {
        this.frame = mainFrame;
        this.pane = pane;
    }

    /**
     * Returns null when the point is on no tab; the cast relies on every tab component being a
     * FilePanel.
     */
    private FilePanel panelAt(MouseEvent e) {
        int index = pane.indexAtLocation(e.getX(), e.getY());
        if (index < 0) {
            return null;
        }
        return (FilePanel) pane.getComponentAt(index);
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
        FilePanel panel = panelAt(e);
        if (panel != null && (SwingUtilities.isMiddleMouseButton(e)
                || (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2))) {
            // The side flag is true only when this adapter serves the frame's left tab pane.
            frame.removePanel(panel, pane == frame.leftTabs);
        }
    }

    @Override
    public final void mousePressed(MouseEvent e) {
        showPopup(e);
    }

    @Override
    public final void mouseReleased(MouseEvent e) {
        showPopup(e);
    }

    private void showPopup(MouseEvent e) {
        if (!e.isPopupTrigger()) {
            return;
        }
        popupPanel = panelAt(e);
        if (popupPanel == null) {
            return;
        }
        // New and duplicate tabs open on this side, while the last item gets the opposite flag to
        // target the other pane.
        boolean left = pane == frame.leftTabs;
        JPopupMenu menu = new JPopupMenu();
        JMenuItem close = new JMenuItem(StringUtil.tran("Close Tab"));
        close.addActionListener(this);
        menu.add(close);
        menu.addSeparator();
        menu.add(frame.newTabView(false, left, null, popupPanel.getComparator()));
        menu.add(frame.newTabView(true, left, null, popupPanel.getComparator()));
        menu.add(frame.newDuplicateTabAction(popupPanel.isRemoteMode(), left, popupPanel.getCurrentFile(), popupPanel.getComparator()));
        menu.add(frame.newDuplicateToOtherSideAction(popupPanel.isRemoteMode(), !left, popupPanel.getCurrentFile(), popupPanel.getComparator()));
        menu.show(pane, e.getX(), e.getY());
    }

    public final void actionPerformed(ActionEvent e) {
        frame.removePanel(popupPanel, pane == frame.leftTabs);
    }
}
