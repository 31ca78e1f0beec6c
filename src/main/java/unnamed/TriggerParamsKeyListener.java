package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Trigger parameters field of the Global Options dialog.
 */
final class TriggerParamsKeyListener extends KeyAdapter
{
	private GlobalOptionsDialog dialog;

	TriggerParamsKeyListener(GlobalOptionsDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void keyReleased(KeyEvent e)
	{
		GlobalOptionsDialog.triggerParamsKeyTyped(dialog, e);
	}
}
