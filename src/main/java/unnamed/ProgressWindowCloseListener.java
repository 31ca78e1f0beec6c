/*
 * Treats closing the progress window like pressing Cancel: sets the dialog's cancelled flag, then
 * disposes it.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ProgressWindowCloseListener extends WindowAdapter {
	private ProgressDialog owner;

	ProgressWindowCloseListener(ProgressDialog owner) {
		this.owner = owner;
	}

	public final void windowClosing(WindowEvent e) {
		owner.cancelled = true;

		owner.dispose();
	}
}
