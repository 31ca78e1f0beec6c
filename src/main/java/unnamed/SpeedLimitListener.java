package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Download and upload limit check boxes of the Global Options dialog.
 */
final class SpeedLimitListener implements ActionListener
{
	private GlobalOptionsDialog dialog;

	SpeedLimitListener(GlobalOptionsDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e)
	{
		GlobalOptionsDialog.toggleSpeedLimit(dialog, e);
	}
}
