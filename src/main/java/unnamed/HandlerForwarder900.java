/*
 * ActionListener that passes each event, unchanged, to the edit dialog's okButtonActionPerformed
 * handler for the dialog to process.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HandlerForwarder900 implements ActionListener {
    private EditQueueItemDialog dialog;
    
    HandlerForwarder900(EditQueueItemDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e) {
        dialog.okButtonActionPerformed(e);
    }
}
