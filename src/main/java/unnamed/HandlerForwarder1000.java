/*
 * ActionListener that passes each event it receives, unchanged, to the edit dialog's
 * cancelButtonActionPerformed handler.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HandlerForwarder1000 implements ActionListener {
    private EditQueueItemDialog dialog;
    
    HandlerForwarder1000(EditQueueItemDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e) {
        dialog.cancelButtonActionPerformed(e);
    }
}
