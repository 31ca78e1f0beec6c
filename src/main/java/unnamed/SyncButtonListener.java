/*
 * Passes the sync button's action event to the static SyncDirectoriesDialog.synchronize for the
 * owning dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SyncButtonListener implements ActionListener {
	private SyncDirectoriesDialog owner;
	
	SyncButtonListener(SyncDirectoriesDialog owner) {
		super();
		this.owner = owner;
		
	}
	
	public final void actionPerformed(ActionEvent event) {
		SyncDirectoriesDialog.synchronize(owner, event);
	}
}
