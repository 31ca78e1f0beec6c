/*
 * ActionListener that passes each event, unchanged, to the edit dialog's
 * targetFileBrowseButtonActionPerformed handler.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HandlerForwarder700 implements ActionListener {
    private EditQueueItemDialog dialog;
    
    HandlerForwarder700(EditQueueItemDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e) {
        dialog.targetFileBrowseButtonActionPerformed(e);
    }
}
