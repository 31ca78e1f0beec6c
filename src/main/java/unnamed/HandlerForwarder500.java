/*
 * ActionListener that passes each event, unchanged, to the edit dialog's
 * sourceDirBrowseButtonActionPerformed handler.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HandlerForwarder500 implements ActionListener {
    private EditQueueItemDialog dialog;
    
    HandlerForwarder500(EditQueueItemDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e) {
        dialog.sourceDirBrowseButtonActionPerformed(e);
    }
}
