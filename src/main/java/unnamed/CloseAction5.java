package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class CloseAction5 extends AbstractMenuAction {
    private EditQueueItemDialog dialog;
        
    protected CloseAction5(EditQueueItemDialog dialog) {
        this.dialog = dialog;
        super(StringUtil.tran("Close"),
                null,
                null,
                null,
            "close");
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.cancel(e);
    }
}
