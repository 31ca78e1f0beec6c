/*
 * Menu action that calls the static MainFrame.clearMasterPassword; its label key uses underscores,
 * which read as spaces if the bundle lacks the key.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class ClearMasterPasswordAction extends NamedAction {
    protected ClearMasterPasswordAction(MainFrame mainFrame) {
        super(StringUtil.tran("Clear_Master_Password") + "...", null, null, null, "clear_master_password");
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        MainFrame.clearMasterPassword();
    }
}
