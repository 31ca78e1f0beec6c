/*
 * Passes the date checkbox action and its event to the static SearchDialog handler for the owning
 * dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SearchDateCheckListener implements ActionListener {
	private SearchDialog owner;
	
	SearchDateCheckListener(SearchDialog owner) {
		this.owner = owner;
	}
	
	public final void actionPerformed(ActionEvent event) {
		SearchDialog.dateCheckActionPerformed(owner, event);
	}
}
