/*
 * Passes the find-text checkbox action and its event to the static SearchDialog handler for the
 * owning dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SearchFindTextCheckListener implements ActionListener {
	private SearchDialog owner;
	
	SearchFindTextCheckListener(SearchDialog owner) {
		this.owner = owner;
	}
	
	public final void actionPerformed(ActionEvent event) {
		SearchDialog.findTextCheckActionPerformed(owner, event);
	}
}
