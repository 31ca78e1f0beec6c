package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TableForwardListener8 implements ActionListener {
	private SearchDialog owner;
	
	TableForwardListener8(SearchDialog owner) {
		this.owner = owner;
	}
	
	public final void actionPerformed(ActionEvent event) {
		SearchDialog.closeButtonActionPerformed(owner, event);
	}
}
