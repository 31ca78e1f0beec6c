/*
 * Button listener that forwards each click, with its event, to LogDialog's static
 * deleteSelectedLog for its dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeleteButtonListener implements ActionListener {
    private LogDialog dialog;

    DeleteButtonListener(LogDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e) {
        LogDialog.deleteSelectedLog(dialog, e);
    }
}
