package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TableForwardListener6 implements ActionListener {
	private SearchDialog owner;
	
	TableForwardListener6(SearchDialog owner) {
		this.owner = owner;
	}
	
	public final void actionPerformed(ActionEvent event) {
		SearchDialog.sizeCheckActionPerformed(owner, event);
	}
}
