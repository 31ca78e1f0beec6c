package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Edit the selected proxy of the Global Options dialog.
 */
final class EditProxyListener implements ActionListener
{
	private GlobalOptionsDialog dialog;

	EditProxyListener(GlobalOptionsDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e)
	{
		GlobalOptionsDialog.editProxy(dialog, e);
	}
}
