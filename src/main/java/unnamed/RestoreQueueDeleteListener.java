/*
 * Routes action events to the restore dialog's static delete handler, together with the dialog
 * supplied at construction.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RestoreQueueDeleteListener implements ActionListener {
	
	RestoreQueueDeleteListener (RestoreQueueDialog owner) {
		this.owner = owner;
	}
	
	public final void actionPerformed(ActionEvent e) {
		RestoreQueueDialog.deletePressed(this.owner,e);
	}
	
	private RestoreQueueDialog owner;
}
