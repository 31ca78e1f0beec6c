package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Anti-idle check box of the Global Options dialog.
 */
final class AntiIdleSendListener implements ActionListener
{
	private GlobalOptionsDialog dialog;

	AntiIdleSendListener(GlobalOptionsDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e)
	{
		GlobalOptionsDialog.toggleAntiIdle(dialog, e);
	}
}
