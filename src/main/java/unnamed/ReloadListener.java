/*
 * Calls the distribution dialog's updateVisibility whenever its action fires, like
 * RefreshListener.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReloadListener implements ActionListener {
	private DistributionDialog dialog;
	
	ReloadListener(DistributionDialog dialog) {
		super();
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent event) {
		dialog.updateVisibility();
	}
}
