/*
 * Reloads the log dialog's logs whenever the button it is attached to fires.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshButtonListener implements ActionListener {
    private LogDialog dialog;

    RefreshButtonListener(LogDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e) {
        dialog.reloadLogs();
    }
}
