/*
 * Calls the distribution dialog's updateVisibility whenever its action fires and ignores the event
 * itself.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshListener implements ActionListener {
	private DistributionDialog dialog;
	
	RefreshListener(DistributionDialog dialog) {
		super();
		this.dialog = dialog;
	}
	
	public final void actionPerformed(ActionEvent event) {
		dialog.updateVisibility();
	}
}
