package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TableForwardListener2 implements ActionListener {
	private SearchDialog owner;
	
	TableForwardListener2(SearchDialog owner) {
		this.owner = owner;
	}
	
	public final void actionPerformed(ActionEvent event) {
		SearchDialog.helpButtonActionPerformed(owner, event);
	}
}
