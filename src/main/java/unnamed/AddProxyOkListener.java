/*
 * Validates the add-proxy form when OK is pressed. If every check passes, it stores the input as a
 * new ProxyEntry on the dialog, sets the added flag and closes the dialog. Every problem is marked
 * in the same pass by painting the offending control with the error colour. Any failure keeps the
 * dialog open with nothing stored.
 */
package unnamed;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import resources.bundle.StringUtil;

final class AddProxyOkListener implements ActionListener {
    
    private AddProxyDialog dialog;

    AddProxyOkListener( AddProxyDialog dialog){
        this.dialog=dialog;
    }
    
    public final void actionPerformed(ActionEvent e) {
        AddProxyDialog dialog=this.dialog;
        // Clears earlier error highlights first. The user field is never marked, so its background
        // serves as the normal text-field colour, and the combo gets back the colour saved by
        // populateFields.
        Color background = dialog.userField.getBackground();
        dialog.hostField.setBackground(background);
        dialog.nameField.setBackground(background);
        dialog.typeCombo.setBackground(dialog.defaultComboBackground);

        String name = dialog.nameField.getText().trim();
        String host = dialog.hostField.getText().trim();
        // The port text goes through DateParser.parseOrDefault with 21 as the fallback, and no
        // further port check follows.
        int port = DateParser.parseOrDefault(dialog.portField.getText(), 21);
        String user = dialog.userField.getText().trim();
        String password = String.valueOf(dialog.passwordField.getPassword()).trim();
        String domain = dialog.domainField.getText().trim();

        boolean error = false;

        if (host.equals("")) {
            dialog.hostField.setBackground(AppContext.errorColor);
            dialog.hostField.requestFocus();
            error = true;
        }
        if (dialog.typeCombo.getSelectedIndex() <= 0) {
            dialog.typeCombo.setBackground(AppContext.errorColor);
            error = true;
        }
        
		if (name.equals("")) {
			dialog.nameField.setBackground(AppContext.errorColor);
			error = true;
		} else {
			String newName = dialog.nameField.getText().trim();
			// The duplicate-name scan runs for a new entry or a renamed one, so an edited entry
			// that keeps its own name does not clash. The first match shows one warning and ends
			// the scan.
			if (dialog.proxy == null || dialog.proxy != null
					&& !newName.equals(dialog.proxy.getName())) {
				for (int i = 0; i < dialog.proxyList.size(); i++) {

					if (newName.equals(((ProxyEntry) dialog.proxyList.get(i))
							.getName())) {
						JOptionPane
								.showMessageDialog(
										dialog,
										StringUtil.tran("The name already exists in the proxy list"),
										StringUtil.tran("Error"), JOptionPane.WARNING_MESSAGE);
						dialog.nameField
								.setBackground(AppContext.errorColor);
						dialog.nameField.requestFocus();
						error = true;
						break;
					}
				}
			}
		}


        if (!error) {
            // A fresh entry is created rather than changing the one passed in. Its type is the
            // combo index plus one, and an empty user, password or domain becomes null.
            dialog.proxy = new ProxyEntry();

            dialog.proxy.setName(name);
            dialog.proxy.setProxyType(dialog.typeCombo.getSelectedIndex() + 1);
            dialog.proxy.setHost(host);
            dialog.proxy.setPort(port);

            if (user.equals("")) {
                dialog.proxy.setUser(null);
            } else {
                dialog.proxy.setUser(user);
            }

            if (password.equals("")) {
                dialog.proxy.setPassword(null);
            } else {
                dialog.proxy.setPassword(password);
            }

            if (domain.equals("")) {
                dialog.proxy.setDomain(null);
            } else {
                dialog.proxy.setDomain(domain);
            }

            dialog.proxyAdded = true;
            
            dialog.dispose();
        }
    }
}
