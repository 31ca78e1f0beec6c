/*
 * Passes the browse button action and its event to the static SearchDialog handler for the owning
 * dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SearchBrowseButtonListener implements ActionListener {
	private SearchDialog owner;
	
	SearchBrowseButtonListener(SearchDialog owner) {
		this.owner = owner;
	}
	
	public final void actionPerformed(ActionEvent event) {
		SearchDialog.browseButtonActionPerformed(owner, event);
	}
}
