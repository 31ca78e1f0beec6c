/*
 * Forwards each hint button press and its event to a static GlobalOptionsDialog method, passing
 * the dialog it was built for.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Parameter hint buttons of the Global Options dialog.
 */
final class ParameterHintListener implements ActionListener
{
	private GlobalOptionsDialog dialog;

	ParameterHintListener(GlobalOptionsDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e)
	{
		GlobalOptionsDialog.showParameterHint(dialog, e);
	}
}
