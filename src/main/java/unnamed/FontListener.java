package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Table and log font buttons of the Global Options dialog.
 */
final class FontListener implements ActionListener
{
	private GlobalOptionsDialog dialog;

	FontListener(GlobalOptionsDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e)
	{
		GlobalOptionsDialog.chooseFont(dialog, e);
	}
}
