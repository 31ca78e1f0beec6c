/*
 * Reads the selected row of the dialog's event table into its edit fields.
 */
package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Shows the sound file, trigger command and parameters of the selected event.
 */
final class EventTableSelectionListener implements ListSelectionListener
{
	private GlobalOptionsDialog dialog;

	EventTableSelectionListener(GlobalOptionsDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void valueChanged(ListSelectionEvent e)
	{
		int row = dialog.eventTable.getSelectedRow();
		// When nothing is selected (-1), the fields keep their text and editability.
		if (row < 0)
			return;
		// Columns 1 to 3 hold the sound file, the command and the parameters; a cell that is not a
		// String would throw ClassCastException.
		dialog.soundFileField.setText((String) dialog.eventTable.getValueAt(row, 1));
		dialog.triggerCommandField.setText((String) dialog.eventTable.getValueAt(row, 2));
		dialog.triggerParamsField.setText((String) dialog.eventTable.getValueAt(row, 3));
		// The fields and browse buttons become usable only once some row has been selected.
		dialog.soundFileField.setEditable(true);
		dialog.soundBrowseButton.setEnabled(true);
		dialog.triggerCommandField.setEditable(true);
		dialog.soundBrowseButton2.setEnabled(true);
		dialog.triggerParamsField.setEditable(true);
	}
}
