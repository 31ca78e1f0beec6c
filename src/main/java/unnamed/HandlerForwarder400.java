/*
 * ActionListener that forwards each event it receives, unchanged, to the edit dialog's
 * sourceFileBrowseButtonActionPerformed handler.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HandlerForwarder400 implements ActionListener {
    private EditQueueItemDialog dialog;
    
    HandlerForwarder400(EditQueueItemDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e) {
        dialog.sourceFileBrowseButtonActionPerformed(e);
    }
}
