package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Shows the pane's context menu on a right click in the table; the row under
 * the mouse is selected first unless it already is.
 */
final class PopupMouseAdapter extends MouseAdapter
{
	private FilePanel owner;

	PopupMouseAdapter(FilePanel owner)
	{
		this.owner = owner;
	}

	public final void mousePressed(MouseEvent e)
	{
		showPopup(e);
	}

	public final void mouseReleased(MouseEvent e)
	{
		showPopup(e);
	}

	private void showPopup(MouseEvent e)
	{
		if (!e.isPopupTrigger())
			return;
		if (e.getComponent() == owner.fileTable) {
			int row = owner.fileTable.rowAtPoint(e.getPoint());
			if (row >= 0 && !owner.fileTable.isRowSelected(row))
				owner.fileTable.setRowSelectionInterval(row, row);
		}
		owner.activatePane();
		owner.updateActionStates();
		owner.buildContextMenu();
		owner.contextMenu.show(e.getComponent(), e.getX(), e.getY());
	}
}
