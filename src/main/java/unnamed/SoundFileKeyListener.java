package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Sound file field of the Global Options dialog.
 */
final class SoundFileKeyListener extends KeyAdapter
{
	private GlobalOptionsDialog dialog;

	SoundFileKeyListener(GlobalOptionsDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void keyReleased(KeyEvent e)
	{
		GlobalOptionsDialog.soundFileKeyTyped(dialog, e);
	}
}
