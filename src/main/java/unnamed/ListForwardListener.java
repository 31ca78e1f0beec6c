package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ListForwardListener implements ActionListener {
	private PropertiesDialog owner;
	
	ListForwardListener(PropertiesDialog owner) {
		this.owner = owner;
	}
	
	public final void actionPerformed(ActionEvent event) {
		PropertiesDialog.onCommitMetadata(owner, event);
	}
}
