package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class CloseAction5 extends NamedAction {
    private EditQueueItemDialog dialog;
        
    protected CloseAction5(EditQueueItemDialog dialog) {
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
