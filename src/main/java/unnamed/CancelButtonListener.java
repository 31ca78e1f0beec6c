/*
 * Routes the progress dialog's cancel button to ProgressDialog.cancel, which sets the cancelled
 * flag and disposes the dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelButtonListener implements ActionListener
{
	private ProgressDialog owner;

	CancelButtonListener(ProgressDialog owner) {
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e)
	{
		owner.cancel();
	}
}
