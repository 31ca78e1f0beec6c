/*
 * Reacts to the private-content checkbox. When it is checked, this starts a background load of
 * origin access identities. In both states it enables the self checkbox and the add and remove
 * signer buttons, or disables them, to match.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EnableOptionsListener implements ActionListener {
	private DistributionDialog dialog;
	
	EnableOptionsListener(DistributionDialog dialog) {
		super();
		this.dialog = dialog;
	}
	
	public final void actionPerformed(ActionEvent event) {
		if (dialog.privateCheckBox.isSelected()) {
			new OriginAccessIdentityLoader(dialog).start();
		}
		
		dialog.addSelfCheckBox.setEnabled(dialog.privateCheckBox.isSelected());
		dialog.addSignerButton.setEnabled(dialog.privateCheckBox.isSelected());
		dialog.removeSignerButton.setEnabled(dialog.privateCheckBox.isSelected());
	}
}
