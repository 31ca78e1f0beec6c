/*
 * Shows a PosixPermissions object as an editable grid of three rows for owner, group and public
 * flags. Column 0 holds the row label, and each later column c holds flag c-1 of that row. Edits
 * write back to the shared permissions object.
 */
package unnamed;

import javax.swing.table.DefaultTableModel;

final class CheckTableModel extends DefaultTableModel
{
	private PosixPermissions permissions;

	public CheckTableModel(PosixPermissions permissions)
	{
		this.permissions = permissions;
	}

	@Override
	public final Class getColumnClass(int column)
	{
		return column == 0 ? String.class : Boolean.class;
	}

	@Override
	public final int getColumnCount()
	{
		return PosixPermissions.columnNames.length;
	}

	@Override
	public final int getRowCount()
	{
		return PosixPermissions.rowNames.length;
	}

	@Override
	public final String getColumnName(int column)
	{
		return PosixPermissions.columnNames[column];
	}

	@Override
	public final Object getValueAt(int row, int column)
	{
		if (column == 0) // The first column denotes various labels.
			return PosixPermissions.rowNames[row];
		else // Otherwise its one of our checkboxes.
		{
			switch (row)
			{
				case 0:
					// Table column c maps to flag index c-1, because column 0 is taken by the
					// label.
					return new Boolean(permissions.getOwnerFlags()[column - 1]);

				case 1:
					return new Boolean(permissions.getGroupFlags()[column - 1]);

				case 2:
					return new Boolean(permissions.getPublicFlags()[column - 1]);
			}
		}

		// Rows other than 0, 1 and 2 read as unchecked.
		return Boolean.FALSE;
	}

	@Override
	public final boolean isCellEditable(int row, int column)
	{
		if (column == 0) // Emphasize read-only.
			return false;

		return true;
	}

	@Override
	public final void setValueAt(Object value, int row, int column)
	{
		// The value must be a Boolean, as getColumnClass declares for these columns; the row
		// number is passed straight to setFlag as the owner, group or public selector.
		permissions.setFlag(row, column - 1, ((Boolean)value).booleanValue());
		fireTableChanged(null);
	}

} // End class CheckTableModel
