package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Verify-CRC check box of the Global Options dialog.
 */
final class VerifyCrcListener implements ActionListener
{
	private GlobalOptionsDialog dialog;

	VerifyCrcListener(GlobalOptionsDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e)
	{
		GlobalOptionsDialog.toggleVerifyCrc(dialog, e);
	}
}
