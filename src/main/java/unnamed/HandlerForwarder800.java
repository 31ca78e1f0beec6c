/*
 * ActionListener that forwards each event it receives, unchanged, to the edit dialog's
 * targetDirBrowseButtonActionPerformed handler.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HandlerForwarder800 implements ActionListener {
    private EditQueueItemDialog dialog;
    
    HandlerForwarder800(EditQueueItemDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e) {
        dialog.targetDirBrowseButtonActionPerformed(e);
    }
}
