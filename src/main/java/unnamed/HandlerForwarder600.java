/*
 * ActionListener that forwards each event it receives, unchanged, to the edit dialog's
 * targetSiteBrowseButtonActionPerformed handler.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HandlerForwarder600 implements ActionListener {
    private EditQueueItemDialog dialog;
    
    HandlerForwarder600(EditQueueItemDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e) {
        dialog.targetSiteBrowseButtonActionPerformed(e);
    }
}
