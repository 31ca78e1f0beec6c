/*
 * Action with a trailing ellipsis in its label that calls MainFrame's static
 * manageTrustedCertificates when fired.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class TrustedCertsAction extends NamedAction {
    protected TrustedCertsAction(MainFrame mainFrame) {
        super(StringUtil.tran("Trusted Certificates") + "...", null, null, null, "trusted_certs");
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        MainFrame.manageTrustedCertificates();
    }
}
