/*
 * Sorts when a header cell is clicked, using the view column for the header's sort state and the
 * model column for the comparator, and then repaints the header so the sort mark moves. The remote
 * pane re-sorts its listing and marks the column in its file table. A queue table sorts its own
 * TransferQueue model.
 */
package unnamed;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;

/**
 * Sorts a table by the clicked header column: the remote pane (its listing
 * model sorts) or a queue table (the queue sorts). A right click on the
 * remote pane's header offers the columns to show.
 */
public class HeaderMouseListener extends MouseAdapter {
	private FileBrowserPanel browser;
	private JTableHeader header;
	private ColumnModelState sorter;

	public HeaderMouseListener(FileBrowserPanel browser, JTableHeader header, ColumnModelState sorter) {
		this.browser = browser;
		this.header = header;
		this.sorter = sorter;
	}

	public HeaderMouseListener(JTableHeader header, ColumnModelState sorter) {
		this(null, header, sorter);
	}

	public final void mouseClicked(MouseEvent e) {
		if (!DesktopOpener.isPlainOpenClick(e))
			return;
		JTable t = header.getTable();
		// -1 means the click fell right of the last column, so there is nothing to sort.
		int index = t.getColumnModel().getColumnIndexAtX(e.getX());
		if (index == -1)
			return;
		Rectangle r = header.getHeaderRect(index);
		// The hit area is shrunk away from the column borders so that a click on a resize edge
		// does not sort; for a column spanning x 100..180, grow(-3, 0) leaves 103..177, while the
		// first column loses 3 pixels only on its right.
		if (index == 0)
			r.width -= 3;
		else
			r.grow(-3, 0);
		if (!r.contains(e.getX(), e.getY()))
			return;
		int modelIndex = t.convertColumnIndexToModel(index);
		sorter.sortBy(index);
		// Editing is stopped before the comparator is applied, so a pending edit is not left on a
		// row that moves.
		if (t.isEditing())
			t.getCellEditor().stopCellEditing();
		// Any sort order other than 1 counts as ascending.
		boolean asc = sorter.getSortOrder(index) != 1;
		if (browser != null) {
			browser.controller.setComparator(new FileEntryComparator(modelIndex, asc));
			browser.controller.sortFiles();
			browser.fileTable.markSortColumn(modelIndex, asc);
		} else {
			// Without a browser, the table's model must be a TransferQueue, or this cast fails.
			TransferQueue queue = (TransferQueue) t.getModel();
			queue.sort(new RowColumnComparator(queue, modelIndex, asc));
		}
		header.repaint();
	}

	public final void mousePressed(MouseEvent e) {
		if (browser != null && DesktopOpener.isContextClick(e)) {
			// The menu is rebuilt on each right click so that it lists the columns as they are
			// now.
			browser.rebuildColumnMenu();
			browser.columnPopup.show(e.getComponent(), e.getX(), e.getY());
		}
	}
}
