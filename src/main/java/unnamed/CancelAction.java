package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class CancelAction extends NamedAction {

    private FindDialog dialog;

    protected CancelAction(FindDialog dlg) {
        super(StringUtil.tran("cancel"), null, null, null, "cancel");
        this.dialog = dlg;
    }

    @Override
    public final void actionPerformed(ActionEvent ev) {
        dialog.confirmed = false;
        dialog.setVisible(false);
    }

}
