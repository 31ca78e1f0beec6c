/*
 * Menu action that hands control to the main frame's setMasterPassword each time it fires; it
 * keeps no state besides that frame.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class SetMasterPasswordAction extends NamedAction {
    private MainFrame frame;

    protected SetMasterPasswordAction(MainFrame mainFrame) {
        super(StringUtil.tran("Set_Master_Password") + "...", null, null, null, "set_master_password");
        frame = mainFrame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        frame.setMasterPassword();
    }
}
