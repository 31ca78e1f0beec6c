/*
 * Passes the attributes checkbox action and its event to the static SearchDialog handler for the
 * owning dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SearchAttributesCheckListener implements ActionListener {
	private SearchDialog owner;
	
	SearchAttributesCheckListener(SearchDialog owner) {
		this.owner = owner;
	}
	
	public final void actionPerformed(ActionEvent event) {
		SearchDialog.attributesCheckActionPerformed(owner, event);
	}
}
