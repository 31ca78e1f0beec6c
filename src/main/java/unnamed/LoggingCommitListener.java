/*
 * Passes the logging commit action and its event to the static PropertiesDialog.onCommitLogging
 * for the owning dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LoggingCommitListener implements ActionListener {
	private PropertiesDialog owner;
	
	LoggingCommitListener(PropertiesDialog owner) {
		this.owner = owner;
	}
	
	public final void actionPerformed(ActionEvent event) {
		PropertiesDialog.onCommitLogging(owner, event);
	}
}
