/*
 * Passes action events to the restore dialog's static help handler, together with the dialog
 * supplied at construction.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RestoreQueueHelpListener implements ActionListener {
	
	RestoreQueueHelpListener (RestoreQueueDialog owner) {
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e) {		
		RestoreQueueDialog.helpPressed(this.owner,e);
	}

	private RestoreQueueDialog owner;
}
