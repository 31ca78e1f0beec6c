/*
 * Passes the requester-pays commit action and its event to the static
 * PropertiesDialog.onCommitRequesterPay for the owning dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RequesterPayCommitListener implements ActionListener {
	private PropertiesDialog owner;
	
	RequesterPayCommitListener(PropertiesDialog owner) {
		this.owner = owner;
	}
	
	public final void actionPerformed(ActionEvent event) {
		PropertiesDialog.onCommitRequesterPay(owner, event);
	}
}
