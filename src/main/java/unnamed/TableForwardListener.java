package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TableForwardListener implements ActionListener {
	private SearchDialog owner;
	
	TableForwardListener(SearchDialog owner) {
		this.owner = owner;
	}
	
	public final void actionPerformed(ActionEvent event) {
		SearchDialog.attributesCheckActionPerformed(owner, event);
	}
}
