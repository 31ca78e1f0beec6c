package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Add a proxy of the Global Options dialog.
 */
final class AddProxyListener implements ActionListener
{
	private GlobalOptionsDialog dialog;

	AddProxyListener(GlobalOptionsDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e)
	{
		GlobalOptionsDialog.addProxy(dialog, e);
	}
}
