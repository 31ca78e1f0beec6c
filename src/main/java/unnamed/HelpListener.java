/*
 * Forwards the Help button's click to the static GlobalOptionsDialog.showHelp, together with the
 * dialog this listener was built for and the event.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Help button of the Global Options dialog.
 */
final class HelpListener implements ActionListener
{
	private GlobalOptionsDialog dialog;

	HelpListener(GlobalOptionsDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e)
	{
		GlobalOptionsDialog.showHelp(dialog, e);
	}
}
