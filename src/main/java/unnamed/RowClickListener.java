/*
 * Cycles a sync row's direction when the left button clicks column 3 of the dialog's table. A
 * click outside every row gives -1 and is ignored.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

public final class RowClickListener extends MouseAdapter {
	private SyncDirectoriesDialog owner;

	public RowClickListener(SyncDirectoriesDialog dialog) {
		this.owner = dialog;
	}

	public final void mouseClicked(MouseEvent e) {
		if (SwingUtilities.isLeftMouseButton(e)) {
			int row = owner.table.rowAtPoint(e.getPoint());
			if (row >= 0) {
				int column = owner.table.columnAtPoint(e.getPoint());
				if (column == 3)
					owner.cycleRowDirection(row);
			}
		}
	}
}
