/*
 * Passes the archives checkbox action and its event to the static SearchDialog handler for the
 * owning dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SearchArchivesCheckListener implements ActionListener {
	private SearchDialog owner;
	
	SearchArchivesCheckListener(SearchDialog owner) {
		this.owner = owner;
	}
	
	public final void actionPerformed(ActionEvent event) {
		SearchDialog.archivesCheckActionPerformed(owner, event);
	}
}
