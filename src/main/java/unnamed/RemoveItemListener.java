/*
 * Removes the entry selected in the alias list from the CNAME model, using the alias list's index
 * directly on that model.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RemoveItemListener implements ActionListener {
	private DistributionDialog dialog;
	
	RemoveItemListener(DistributionDialog dialog) {
		super();
		this.dialog = dialog;
	}
	
	public final void actionPerformed(ActionEvent event) {
		int selection;
		
		// An index of -1 means nothing is selected, so nothing is removed.
		if ((selection = dialog.aliasList.getSelectedIndex()) >= 0) {
			dialog.cnameModel.remove(selection);
		}
	}
}
