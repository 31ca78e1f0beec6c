/*
 * Once the selection settles, stores the first selected row of the sync dialog's table in its
 * searchRow field; an empty selection leaves the earlier value unchanged.
 */
package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class SelectedRowTracker implements ListSelectionListener {
	private SyncDirectoriesDialog owner;
	
	SelectedRowTracker(SyncDirectoriesDialog owner) {
		super();
		this.owner = owner;
		
	}
	
	public final void valueChanged(ListSelectionEvent event) {
		int[] selection;
		
		if (!event.getValueIsAdjusting()) {
			if ((selection = owner.table.getSelectedRows()).length > 0) {
				owner.searchRow = selection[0];
			}
		}
	}
}
