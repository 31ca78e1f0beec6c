package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TableForwardListener7 implements ActionListener {
	private SearchDialog owner;
	
	TableForwardListener7(SearchDialog owner) {
		this.owner = owner;
	}
	
	public final void actionPerformed(ActionEvent event) {
		SearchDialog.browseButtonActionPerformed(owner, event);
	}
}
