package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Queue colour list of the Global Options dialog.
 */
final class QueueColorMouseListener extends MouseAdapter
{
	private GlobalOptionsDialog dialog;

	QueueColorMouseListener(GlobalOptionsDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void mouseClicked(MouseEvent e)
	{
		GlobalOptionsDialog.queueColorClicked(dialog, e);
	}
}
