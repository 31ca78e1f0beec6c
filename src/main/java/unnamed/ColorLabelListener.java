/*
 * Mouse handler that forwards each click on a colour label to the static
 * GlobalOptionsDialog.colorLabelClicked, together with its dialog.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Colour labels of the Global Options dialog.
 */
final class ColorLabelListener extends MouseAdapter
{
	private GlobalOptionsDialog dialog;

	ColorLabelListener(GlobalOptionsDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void mouseClicked(MouseEvent e)
	{
		GlobalOptionsDialog.colorLabelClicked(dialog, e);
	}
}
