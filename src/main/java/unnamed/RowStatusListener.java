/*
 * Shows the result count and the selected file's canonical path in the search dialog's status
 * label once the selection settles.
 */
package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class RowStatusListener implements ListSelectionListener {
	private SearchDialog owner;
	
	RowStatusListener(SearchDialog owner) {
		super();
		this.owner = owner;
		
	}
	
	public final void valueChanged(ListSelectionEvent event) {
		int row = -1;
		FileEntry entry = null;
		
		// Does nothing while a search runs, during adjusting events, or with no row selected. With
		// three results, the label shows "[3 file(s) found] " followed by the path.
		if (!owner.searching) {
			if (!event.getValueIsAdjusting()) {
				if ((row = owner.resultTable.getSelectedRow()) >= 0) {
					entry = (FileEntry) owner.results.getElementAt(row);
					owner.statusLabel.setText("[" + owner.results.getSize() + " file(s) found" + "] " + entry.getCanonicalPath());
				}
			}
		}
	}
}
