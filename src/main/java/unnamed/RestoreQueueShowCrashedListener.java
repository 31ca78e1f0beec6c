/*
 * Forwards action events to the restore dialog's static showCrashedChanged handler, passing along
 * the dialog given at construction.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RestoreQueueShowCrashedListener implements ActionListener {
	
	RestoreQueueShowCrashedListener(RestoreQueueDialog owner) {
		this.owner = owner;
	}
	
	public final void actionPerformed(ActionEvent e) {		
		RestoreQueueDialog.showCrashedChanged(this.owner,e);
	}
	
	private RestoreQueueDialog owner;
}
