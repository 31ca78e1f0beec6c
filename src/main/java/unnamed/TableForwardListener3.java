package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TableForwardListener3 implements ActionListener {
	private SearchDialog owner;
	
	TableForwardListener3(SearchDialog owner) {
		this.owner = owner;
	}
	
	public final void actionPerformed(ActionEvent event) {
		SearchDialog.findTextCheckActionPerformed(owner, event);
	}
}
