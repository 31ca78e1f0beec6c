/*
 * Menu action that builds and shows a new cipher settings dialog, owned by the frame from
 * AppContext, on each invocation.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class CipherSettingsAction extends NamedAction {
    protected CipherSettingsAction(MainFrame mainFrame) {
        super(StringUtil.tran("Cipher Settings") + "...", null, null, null, "cipher_settings");
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        CipherSettingsDialog dialog = new CipherSettingsDialog(AppContext.getInstance().getFrame(), true);
        dialog.setVisible(true);
    }
}
