package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TableForwardListener9 implements ActionListener {
	private SearchDialog owner;
	
	TableForwardListener9(SearchDialog owner) {
		this.owner = owner;
	}
	
	public final void actionPerformed(ActionEvent event) {
		SearchDialog.startButtonActionPerformed(owner, event);
	}
}
