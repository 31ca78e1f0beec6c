package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Enables Edit and Delete for a selected proxy other than "None".
 */
final class ProxySelectionListener implements ListSelectionListener
{
	private GlobalOptionsDialog dialog;

	ProxySelectionListener(GlobalOptionsDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void valueChanged(ListSelectionEvent e)
	{
		// Row 0 is "None" and -1 means no selection; both disable the buttons.
		boolean editable = dialog.archiveTable.getSelectedRow() > 0;
		dialog.editButton.setEnabled(editable);
		dialog.deleteButton.setEnabled(editable);
	}
}
