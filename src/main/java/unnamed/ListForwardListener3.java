package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ListForwardListener3 implements ActionListener {
	private PropertiesDialog owner;
	
	ListForwardListener3(PropertiesDialog owner) {
		this.owner = owner;
	}
	
	public final void actionPerformed(ActionEvent event) {
		PropertiesDialog.onCommitRequesterPay(owner, event);
	}
}
