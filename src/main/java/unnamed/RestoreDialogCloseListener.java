/*
 * Forwards action events to the restore dialog's static close handler, passing along the dialog it
 * was built with.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RestoreDialogCloseListener implements ActionListener {
	
	RestoreDialogCloseListener (RestoreQueueDialog owner) {
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e) {
		RestoreQueueDialog.closePressed(this.owner,e);
	}
	
	private RestoreQueueDialog owner;
}
