/*
 * ActionListener that hands each event, unchanged, to the edit dialog's resetButtonActionPerformed
 * so the dialog can handle the reset.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HandlerForwarder200 implements ActionListener {
    private EditQueueItemDialog dialog;
    
    HandlerForwarder200(EditQueueItemDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e) {
        dialog.resetButtonActionPerformed(e);
    }
}
