package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SectionFilterListener implements ActionListener {
	private SyncDirectoriesDialog owner;
	
	SectionFilterListener(SyncDirectoriesDialog owner) {
		super();
		this.owner = owner;
		
	}
	
	public final void actionPerformed(ActionEvent event) {
		owner.closeDialog(event);
	}
}
