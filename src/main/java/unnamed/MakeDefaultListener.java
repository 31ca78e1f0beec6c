package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Make the selected proxy the default one of the Global Options dialog.
 */
final class MakeDefaultListener implements ActionListener
{
	private GlobalOptionsDialog dialog;

	MakeDefaultListener(GlobalOptionsDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e)
	{
		GlobalOptionsDialog.makeDefaultProxy(dialog, e);
	}
}
