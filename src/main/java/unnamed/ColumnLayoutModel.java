package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

/**
 * A column model that keeps its hidden columns, so that a column can be
 * shown again at its place.
 */
public class ColumnLayoutModel extends DefaultTableColumnModel {
	/** All columns, shown or not, in model order. */
	private List allColumns = new ArrayList();

	public void addColumn(TableColumn column) {
		if (!allColumns.contains(column))
			allColumns.add(column);
		super.addColumn(column);
	}

	/** @return the column of the model index, shown or hidden */
	public final TableColumn findColumn(int modelIndex) {
		for (int i = 0; i < allColumns.size(); i++) {
			TableColumn c = (TableColumn) allColumns.get(i);
			if (c.getModelIndex() == modelIndex)
				return c;
		}
		return null;
	}

	public final void setColumnVisible(TableColumn column, boolean visible) {
		if (column == null)
			return;
		boolean shown = tableColumns.contains(column);
		if (!visible && shown) {
			super.removeColumn(column);
		} else if (visible && !shown) {
			super.addColumn(column);
			// move it after the shown columns that come before it in model order
			int target = 0;
			for (int i = 0; i < tableColumns.size(); i++) {
				TableColumn c = (TableColumn) tableColumns.get(i);
				if (c != column && allColumns.indexOf(c) < allColumns.indexOf(column))
					target++;
			}
			moveColumn(tableColumns.size() - 1, target);
		}
	}
}
