/*
 * Passes the close action's event to the sync dialog's closeDialog method for the owning dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SyncCloseListener implements ActionListener {
	private SyncDirectoriesDialog owner;
	
	SyncCloseListener(SyncDirectoriesDialog owner) {
		super();
		this.owner = owner;
		
	}
	
	public final void actionPerformed(ActionEvent event) {
		owner.closeDialog(event);
	}
}
