/*
 * Cancels the key/value dialog: sets its key field to null and disposes it, leaving value
 * untouched.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class KeyValueCancelListener implements ActionListener
{
	private KeyValueDialog owner;

	KeyValueCancelListener(KeyValueDialog owner) {
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e)
	{
		owner.key = null;
		owner.dispose();
	}
}
