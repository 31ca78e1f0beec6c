/*
 * Mouse listener that forwards every click, with its event, to GlobalOptionsDialog's static
 * eventTableClicked.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Event table of the Global Options dialog.
 */
final class EventTableMouseListener extends MouseAdapter
{
	private GlobalOptionsDialog dialog;

	EventTableMouseListener(GlobalOptionsDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void mouseClicked(MouseEvent e)
	{
		GlobalOptionsDialog.eventTableClicked(dialog, e);
	}
}
