/*
 * An action with the translated label "Unlock Master Password..."; performing it only calls the
 * static MainFrame.unlockMasterPassword(), so no frame instance is needed.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class UnlockMasterPasswordAction extends NamedAction {
    protected UnlockMasterPasswordAction(MainFrame mainFrame) {
        super(StringUtil.tran("Unlock Master Password") + "...", null, null, null, "unlock_master_password");
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        MainFrame.unlockMasterPassword();
    }
}
