package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Exits the application when the main window is closed; on activation queues
 * the upload of files edited with an external program.
 */
final class MainWindowClosingListener extends WindowAdapter {
    private MainFrame frame;

    MainWindowClosingListener(MainFrame mainFrame) {
        this.frame = mainFrame;
    }

    @Override
    public final void windowClosing(WindowEvent e) {
        frame.exitApplication();
    }

    @Override
    public final void windowActivated(WindowEvent e) {
        TransferRegistry.flushPending();
    }
}
