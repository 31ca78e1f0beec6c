/*
 * Removes the selected entry from the signer list's model, which is cast to DefaultListModel.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;

final class RemoveSelectedListener implements ActionListener {
	private DistributionDialog dialog;
	
	RemoveSelectedListener(DistributionDialog dialog) {
		super();
		this.dialog = dialog;
	}
	
	public final void actionPerformed(ActionEvent event) {
		// The selection is read once for the check and again for the removal; with no selection
		// (-1) the removal is skipped.
		if (dialog.signerList.getSelectedIndex() >= 0) {
			((DefaultListModel) dialog.signerList.getModel()).remove(dialog.signerList.getSelectedIndex());
		}
	}
}
