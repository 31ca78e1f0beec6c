package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ListForwardListener2 implements ActionListener {
	private PropertiesDialog owner;
	
	ListForwardListener2(PropertiesDialog owner) {
		this.owner = owner;
	}
	
	public final void actionPerformed(ActionEvent event) {
		PropertiesDialog.onCommitLogging(owner, event);
	}
}
