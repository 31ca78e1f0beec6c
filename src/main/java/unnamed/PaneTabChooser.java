package unnamed;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.plaf.UIResource;

import resources.bundle.StringUtil;

/**
 * A small button listing the tabs of one side; choosing an entry selects that tab.
 * It is a UIResource so the tab pane does not take it for a tab.
 */
public final class PaneTabChooser extends JButton implements ActionListener, UIResource {
    private MainFrame frame;
    private boolean left;

    public PaneTabChooser(MainFrame mainFrame, boolean left) {
        super("\u25BE");
        this.frame = mainFrame;
        this.left = left;
        setToolTipText(StringUtil.tran("Tabs"));
        setMargin(new Insets(0, 2, 0, 2));
        setFocusable(false);
        addActionListener(this);
    }

    public final void actionPerformed(ActionEvent e) {
        JTabbedPane pane = left ? frame.leftTabs : frame.rightTabs;
        if (e.getSource() == this) {
            JPopupMenu menu = new JPopupMenu();
            for (int i = 0; i < pane.getTabCount(); i++) {
                JMenuItem item = new JMenuItem(pane.getTitleAt(i), pane.getIconAt(i));
                item.setActionCommand(String.valueOf(i));
                item.addActionListener(this);
                menu.add(item);
            }
            menu.show(this, 0, getHeight());
            return;
        }
        int index = Integer.parseInt(e.getActionCommand());
        if (index < pane.getTabCount()) {
            pane.setSelectedIndex(index);
        }
    }
}
