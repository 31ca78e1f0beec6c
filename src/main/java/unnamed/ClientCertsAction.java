/*
 * Menu action for client certificates that delegates to the static MainFrame.managePrivateKeys;
 * the frame passed in is not kept.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class ClientCertsAction extends NamedAction {
    protected ClientCertsAction(MainFrame mainFrame) {
        super(StringUtil.tran("Client Certificates") + "...", null, null, null, "client_certs");
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        MainFrame.managePrivateKeys();
    }
}
