/*
 * Shows the sync dialog's popup menu at the mouse position, with the table taking focus first.
 * Both press and release are checked because Swing platforms differ in which of the two is the
 * popup trigger.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class SyncTablePopupMouseListener extends MouseAdapter {
	private SyncDirectoriesDialog owner;

	SyncTablePopupMouseListener(SyncDirectoriesDialog dialog) {
		this.owner = dialog;
	}

	public final void mousePressed(MouseEvent e) {
		maybeShowPopup(e);
	}

	public final void mouseReleased(MouseEvent e) {
		maybeShowPopup(e);
	}

	private void maybeShowPopup(MouseEvent e) {
		if (e.isPopupTrigger()) {
			this.owner.table.requestFocus();
			owner.popupMenu.show(e.getComponent(), e.getX(), e.getY());
		}
	}
}
