/*
 * ActionListener that passes each event, unchanged, to the edit dialog's
 * sourceSiteBrowseButtonActionPerformed handler.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HandlerForwarder300 implements ActionListener {
    private EditQueueItemDialog dialog;
    
    HandlerForwarder300(EditQueueItemDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e) {
        dialog.sourceSiteBrowseButtonActionPerformed(e);
    }
}
