package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SectionSortListener implements ActionListener {
	private SyncDirectoriesDialog owner;
	
	SectionSortListener(SyncDirectoriesDialog owner) {
		super();
		this.owner = owner;
		
	}
	
	public final void actionPerformed(ActionEvent event) {
		SyncDirectoriesDialog.synchronize(owner, event);
	}
}
