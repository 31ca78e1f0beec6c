package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SectionActionListener4 implements ActionListener {
	private SyncDirectoriesDialog owner;
	
	SectionActionListener4(SyncDirectoriesDialog owner) {
		super();
		this.owner = owner;
		
	}
	
	public final void actionPerformed(ActionEvent event) {
		owner.onFilterChanged(event);
	}
}
