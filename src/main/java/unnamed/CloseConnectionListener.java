/*
 * Check box handler that passes its dialog and the event to the static
 * GlobalOptionsDialog.toggleCloseConnection, which does the work.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Close-idle-connection check box of the Global Options dialog.
 */
final class CloseConnectionListener implements ActionListener
{
	private GlobalOptionsDialog dialog;

	CloseConnectionListener(GlobalOptionsDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e)
	{
		GlobalOptionsDialog.toggleCloseConnection(dialog, e);
	}
}
