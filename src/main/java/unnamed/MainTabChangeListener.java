/*
 * Listens on the tab panes of both sides. When the selected tab changes, it records that pane as
 * the side's panel and as the active panel, activates it, and refreshes the tab titles.
 */
package unnamed;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Makes the selected tab of a side the side's panel and the active panel.
 */
final class MainTabChangeListener implements ChangeListener {
    private MainFrame frame;

    MainTabChangeListener(MainFrame mainFrame) {
        this.frame = mainFrame;
    }

    public final void stateChanged(ChangeEvent e) {
        JTabbedPane pane = (JTabbedPane) e.getSource();
        // Each tab component must be a FilePanel, or this cast fails.
        FilePanel panel = (FilePanel) pane.getSelectedComponent();
        // getSelectedComponent returns null when the tabbed pane has no selected tab, for example
        // once its last tab is gone.
        if (panel == null) {
            return;
        }
        // Any pane other than leftTabs is taken as the right side.
        if (pane == frame.leftTabs) {
            AppContext.getInstance().setLeftPanel(panel);
        } else {
            AppContext.getInstance().setRightPanel(panel);
        }
        AppContext.getInstance().setActivePanel(panel);
        panel.activatePane();
        frame.updateTabTitles(panel);
    }
}
