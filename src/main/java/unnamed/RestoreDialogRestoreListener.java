/*
 * Forwards action events to the restore dialog's static restorePressed handler, together with the
 * dialog given at construction.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RestoreDialogRestoreListener implements ActionListener {

	RestoreDialogRestoreListener (RestoreQueueDialog owner) {
		this.owner = owner;
	}
	
	public final void actionPerformed(ActionEvent e) {		
		RestoreQueueDialog.restorePressed(this.owner,e);
	}
	
	private RestoreQueueDialog owner;
}
