package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Delete the selected proxy of the Global Options dialog.
 */
final class DeleteProxyListener implements ActionListener
{
	private GlobalOptionsDialog dialog;

	DeleteProxyListener(GlobalOptionsDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e)
	{
		GlobalOptionsDialog.deleteProxy(dialog, e);
	}
}
