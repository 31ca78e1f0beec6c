/*
 * Passes the start button action and its event to the static SearchDialog handler for the owning
 * dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SearchStartButtonListener implements ActionListener {
	private SearchDialog owner;
	
	SearchStartButtonListener(SearchDialog owner) {
		this.owner = owner;
	}
	
	public final void actionPerformed(ActionEvent event) {
		SearchDialog.startButtonActionPerformed(owner, event);
	}
}
