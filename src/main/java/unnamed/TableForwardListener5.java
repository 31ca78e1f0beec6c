package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TableForwardListener5 implements ActionListener {
	private SearchDialog owner;
	
	TableForwardListener5(SearchDialog owner) {
		this.owner = owner;
	}
	
	public final void actionPerformed(ActionEvent event) {
		SearchDialog.dateCheckActionPerformed(owner, event);
	}
}
