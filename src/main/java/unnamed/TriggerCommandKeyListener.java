package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Trigger command field of the Global Options dialog.
 */
final class TriggerCommandKeyListener extends KeyAdapter
{
	private GlobalOptionsDialog dialog;

	TriggerCommandKeyListener(GlobalOptionsDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void keyReleased(KeyEvent e)
	{
		GlobalOptionsDialog.triggerCommandKeyTyped(dialog, e);
	}
}
