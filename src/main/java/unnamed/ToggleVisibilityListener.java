/*
 * Hides the logging panel when the streaming radio button is selected and shows it in any other
 * state, rechecking on each action event.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ToggleVisibilityListener implements ActionListener {
	private DistributionDialog dialog;
	
	ToggleVisibilityListener(DistributionDialog dialog) {
		super();
		this.dialog = dialog;
	}
	
	public final void actionPerformed(ActionEvent event) {
		if (dialog.streamingRadio.isSelected()) {
			dialog.loggingPanel.setVisible(false);
		} else {
			dialog.loggingPanel.setVisible(true);
		}
	}
}
