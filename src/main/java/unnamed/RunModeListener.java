/*
 * Starts an update thread when the dialog's mode is 2 and a create thread when it is 1; any other
 * mode starts nothing.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RunModeListener implements ActionListener {
	private DistributionDialog dialog;
	
	RunModeListener(DistributionDialog dialog) {
		super();
		this.dialog = dialog;
	}
	
	public final void actionPerformed(ActionEvent event) {
		if (dialog.mode == 2) {
			new UpdateDistributionThread(dialog).start();
		} else if (dialog.mode == 1) {
			new CreateDistributionThread(dialog).start();
		}
	}
}
