/*
 * Passes a toggle's action event to the sync dialog's shared onFilterChanged handler, which the
 * other filter listeners also call.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NotEqualToggleListener implements ActionListener {
	private SyncDirectoriesDialog owner;
	
	NotEqualToggleListener(SyncDirectoriesDialog owner) {
		super();
		this.owner = owner;
		
	}
	
	public final void actionPerformed(ActionEvent event) {
		owner.onFilterChanged(event);
	}
}
