package unnamed;

import javax.swing.table.DefaultTableModel;

/**
 * The sound and trigger events of the Global Options dialog; edited through
 * the fields below the table, not in the cells.
 */
final class EventTableModel extends DefaultTableModel
{
	private GlobalOptionsDialog dialog;

	EventTableModel(GlobalOptionsDialog dialog, Object[][] data, Object[] columnNames)
	{
		super(data, columnNames);
		this.dialog = dialog;
	}

	public final boolean isCellEditable(int row, int column)
	{
		return false;
	}
}
