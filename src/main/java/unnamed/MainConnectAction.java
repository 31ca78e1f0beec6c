/*
 * Menu action whose click calls the static MainFrame.showSiteDialog; it keeps no fields of its
 * own.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class MainConnectAction extends NamedAction {
    protected MainConnectAction(MainFrame mainFrame) {
        super(StringUtil.tran("Connect") + "...", null, null, null, "connect_site");
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        MainFrame.showSiteDialog();
    }
}
