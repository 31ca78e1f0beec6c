package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The "..." browse buttons of the Global Options dialog.
 */
final class BrowseFileListener implements ActionListener
{
	private GlobalOptionsDialog dialog;

	BrowseFileListener(GlobalOptionsDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e)
	{
		GlobalOptionsDialog.browseFile(dialog, e);
	}
}
