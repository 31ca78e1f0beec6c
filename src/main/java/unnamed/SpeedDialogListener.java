package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the speed monitor unchecks its menu item and stops the monitor.
 */
final class SpeedDialogListener extends WindowAdapter {
    private MainFrame frame;

    SpeedDialogListener(MainFrame mainFrame) {
        this.frame = mainFrame;
    }

    @Override
    public final void windowClosing(WindowEvent e) {
        frame.speedMonitorItem.setSelected(false);
        frame.showSpeedDialog(false);
    }
}
