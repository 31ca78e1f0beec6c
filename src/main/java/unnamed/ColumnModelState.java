package unnamed;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * The sort column and order of a table, and the header renderer that shows
 * them with an arrow where the look and feel has no sort indicator.
 */
public class ColumnModelState implements TableCellRenderer {
	private int sortColumn = -1;
	/** 0 ascending, 1 descending */
	private int order = 0;

	public ColumnModelState(int sortField, boolean ascending) {
		this.sortColumn = sortField;
		this.order = ascending ? 0 : 1;
	}

	/** @param columns the columns the table is sorted by, first one counts; may be empty */
	public ColumnModelState(int[] columns) {
		if (columns.length > 0)
			this.sortColumn = columns[0];
	}

	/** Sorts by the column; a second click on the same column reverses the order. */
	public final void sortBy(int column) {
		if (column == sortColumn) {
			order = 1 - order;
		} else {
			sortColumn = column;
			order = 0;
		}
	}

	/** @return 0 ascending, 1 descending, -1 if the table is not sorted by the column */
	public final int getSortOrder(int column) {
		return column == sortColumn ? order : -1;
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		TableCellRenderer r = table.getTableHeader().getDefaultRenderer();
		Component c = r.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if (c instanceof JLabel) {
			String text = value == null ? "" : value.toString();
			if (column == sortColumn)
				text = text + (order == 0 ? " \u25B2" : " \u25BC");
			((JLabel) c).setText(text);
		}
		return c;
	}
}
