/*
 * Menu action whose invocation delegates to the static MainFrame.changeMasterPassword; the frame
 * passed in is not kept.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class ChangeMasterPasswordAction extends NamedAction {
    protected ChangeMasterPasswordAction(MainFrame mainFrame) {
        super(StringUtil.tran("Change Master Password") + "...", null, null, null, "change_master_password");
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        MainFrame.changeMasterPassword();
    }
}
