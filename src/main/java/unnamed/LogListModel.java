/*
 * Backs the progress dialog's log list with a Vector and fires the list-data events a JList needs
 * after each clear, set and insert.
 */
package unnamed;

import java.util.List;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.ListModel;

final class LogListModel extends AbstractListModel implements ListModel
{
	private List items = new Vector(0, 1000);

	public final int getSize() { return items.size(); }
	public final Object getElementAt(int index) {
		return items.get(index);
	}

	public final void clear() {
		int size = getSize();
		items.clear();
		// Clearing an empty list fires nothing, since there is no interval to report.
		if (size > 0) fireIntervalRemoved(this, 0, size-1);
	}

	public final Object set(int index, Object o) {
		Object ret = items.set(index, o);
		fireContentsChanged(this, index, index);
		return ret;
	}

	public final void insert(int index, Object o) {
		items.add(index, o);
		fireIntervalAdded(this, index, index);
	}
}
