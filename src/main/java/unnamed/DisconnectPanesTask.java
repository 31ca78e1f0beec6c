/*
 * Disconnects every file browser pane the frame knows of that still holds a session: the context's
 * current left and right panels and every tab of both tab panes.
 */
package unnamed;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Run at exit in a daemon thread: disconnects the remote panes of both sides.
 */
final class DisconnectPanesTask implements Runnable {
    private MainFrame frame;

    DisconnectPanesTask(MainFrame mainFrame) {
        this.frame = mainFrame;
    }

    public final void run() {
        // The set drops duplicates, such as a current panel that is also a tab, so each pane is
        // looked at once and disconnected at most once.
        Set panels = new LinkedHashSet();
        panels.add(AppContext.getInstance().getLeftPanel());
        panels.add(AppContext.getInstance().getRightPanel());
        for (int i = 0; i < frame.leftTabs.getTabCount(); i++) {
            panels.add(frame.leftTabs.getComponentAt(i));
        }
        for (int i = 0; i < frame.rightTabs.getTabCount(); i++) {
            panels.add(frame.rightTabs.getComponentAt(i));
        }
        for (Iterator i = panels.iterator(); i.hasNext();) {
            Object next = i.next();
            if (next instanceof FileBrowserPanel) {
                FileBrowserPanel panel = (FileBrowserPanel) next;
                if (panel.controller.hasSession()) {
                    panel.disconnect();
                }
            }
        }
    }
}
