package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StartActionListener implements ActionListener {
	
	StartActionListener (RestoreQueueDialog owner) {
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e) {
		RestoreQueueDialog.closePressed(this.owner,e);
	}
	
	private RestoreQueueDialog owner;
}
