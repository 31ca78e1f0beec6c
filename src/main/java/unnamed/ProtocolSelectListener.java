/*
 * Reacts to a change of protocol in the toolbar's combo. It may ask for registration, rewrites the
 * port with the protocol's preferred port, and for protocols 8 and 9 fixes the host and port and
 * locks both fields.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import resources.bundle.StringUtil;

/**
 * Protocol selection changed listener,
 * update hint and port field by protocol selected.
 */
final class ProtocolSelectListener implements ActionListener {
    private ConnectionToolBar owner;

    ProtocolSelectListener(ConnectionToolBar owner) {
        this.owner = owner;
    }

    public final void actionPerformed(final ActionEvent event) {
        // When the application is unregistered, any protocol except the first (index 0) brings up
        // the registration prompt; the selection itself is kept.
        if (!AppContext.getInstance().registered
                && owner.protocolCombo.getSelectedIndex() > 0)
        {
            AppContext.getInstance().showRegistrationRequired();
        }
        String portNum = owner.portField.getText();
        // Non-numeric port text counts as 21 when FtpSite.resolvePort picks a port for the new
        // protocol; a result of zero or less leaves the field unchanged.
        int port = DateParser.parseOrDefault(portNum, 21);
        int prefPort = FtpSite.resolvePort(owner.protocolCombo.getSelectedIndex() + 1, port);
        if (prefPort > 0) {
            owner.portField.setText(String.valueOf(prefPort));
        }
        int protocol = owner.protocolCombo.getSelectedIndex() + 1;
        // Protocols 8 and 9 (combo indices 7 and 8) get a fixed host and port 80 or 443; the locks
        // stay until another protocol is chosen.
        if (protocol == 8 || protocol == 9) {
            owner.hostField.setText("s3.amazonaws.com");
            if (protocol == 8) {
                owner.portField.setText("80");
            } else {
                owner.portField.setText("443");
            }
            owner.hostField.setEditable(false);
            owner.portField.setEditable(false);
            if (owner.userField.getText().equals("")) {
                String message = "";
                message += StringUtil.tran("User Name") + ": " + "Access Key ID";
                message += "\n";
                message += StringUtil.tran("Password") + ": " + "Secret Access Key";
                JOptionPane.showMessageDialog(owner, message, StringUtil.tran("Hint"), JOptionPane.INFORMATION_MESSAGE);
            }
        } else {
            owner.hostField.setEditable(true);
            owner.portField.setEditable(true);
        }
    }
}
