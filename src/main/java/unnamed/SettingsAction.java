/*
 * Menu action that builds a fresh Global Options dialog, owned by the application frame, each time
 * it fires, then shows it.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class SettingsAction extends NamedAction {
    protected SettingsAction(MainFrame mainFrame) {
        super(StringUtil.tran("Global Options") + "...", null, null, null, "global_options");
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        GlobalOptionsDialog dialog = new GlobalOptionsDialog(AppContext.getInstance().getFrame());
        dialog.setVisible(true);
    }
}
