/*
 * Close action for the edit-queue-item dialog with no icon, tooltip or mnemonic. It reuses the
 * dialog's cancel handler, so closing behaves like pressing Cancel.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class EditQueueItemCloseAction extends NamedAction {
    private EditQueueItemDialog dialog;
        
    protected EditQueueItemCloseAction(EditQueueItemDialog dialog) {
        super(StringUtil.tran("Close"),
                null,
                null,
                null,
            "close");
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.cancelButtonActionPerformed(e);
    }
}
