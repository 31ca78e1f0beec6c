/*
 * Disposes the distribution dialog when its action fires, which releases its window resources.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseDialogListener implements ActionListener {
	private DistributionDialog dialog;
	
	CloseDialogListener(DistributionDialog dialog) {
		super();
		this.dialog = dialog;
	}
	
	public final void actionPerformed(ActionEvent event) {
		dialog.dispose();
	}
}
