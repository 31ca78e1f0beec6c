/*
 * Menu action that opens the connect dialog; its enabled state is computed on every query rather
 * than stored.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Opens the quick connect dialog; enabled while a pane is active.
 */
public final class QuickConnectDialogAction extends NamedAction {

    protected QuickConnectDialogAction(MainFrame mainFrame) {
        super(StringUtil.tran("Quick Connect") + "...", AppContext.quickConnectIcon, null, null, "quick_connect");
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        MainFrame.showConnectDialog();
    }

    /**
     * Follows whichever pane AppContext reports as active at the moment of the call.
     */
    @Override
    public final boolean isEnabled() {
        return AppContext.getInstance().getActivePanel() != null;
    }
}
