package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Play the sound of the selected event of the Global Options dialog.
 */
final class PlayListener implements ActionListener
{
	private GlobalOptionsDialog dialog;

	PlayListener(GlobalOptionsDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e)
	{
		GlobalOptionsDialog.playSound(dialog, e);
	}
}
