/*
 * Passes an action event unchanged to the registration dialog's OK handler, so the handling stays
 * in the dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ContextForwardListener implements ActionListener {
	private RegistrationDialog owner;
	
	ContextForwardListener(RegistrationDialog owner) {
		this.owner = owner;
	}
	
	public final void actionPerformed(ActionEvent event) {
		owner.okButtonActionPerformed(event);
	}
}
