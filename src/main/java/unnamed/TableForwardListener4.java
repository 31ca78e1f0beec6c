package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TableForwardListener4 implements ActionListener {
	private SearchDialog owner;
	
	TableForwardListener4(SearchDialog owner) {
		this.owner = owner;
	}
	
	public final void actionPerformed(ActionEvent event) {
		SearchDialog.archivesCheckActionPerformed(owner, event);
	}
}
