package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class CloseAction
extends NamedAction {
    private AboutDialog owner;

    protected CloseAction(AboutDialog dialog) {
        super(StringUtil.tran("Close"), null, null, null, "close");
        this.owner = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        this.owner.dispose();
    }
}
