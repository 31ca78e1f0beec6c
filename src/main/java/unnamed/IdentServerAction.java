package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class IdentServerAction extends NamedAction {
    protected IdentServerAction(MainFrame mainFrame) {
        // The ellipsis marks that the action opens a dialog.
        super(StringUtil.tran("Ident Server") + "...", null, null, null, "ident_server");
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        MainFrame.showIdentServerDialog();
    }
}
