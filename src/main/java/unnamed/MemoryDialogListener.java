package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the memory monitor unchecks its menu item and stops the monitor.
 */
final class MemoryDialogListener extends WindowAdapter {
    private MainFrame frame;

    MemoryDialogListener(MainFrame mainFrame) {
        this.frame = mainFrame;
    }

    @Override
    public final void windowClosing(WindowEvent e) {
        // The menu item is unchecked so that it matches the closed monitor.
        frame.memoryMonitorItem.setSelected(false);
        frame.showMemoryDialog(false);
    }
}
