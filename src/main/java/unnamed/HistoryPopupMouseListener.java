/*
 * On a left mouse press, makes the owning pane active, focuses its table, rebuilds the history
 * menu and shows it just below the button.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Opens the pane's history list below the "History" button.
 */
final class HistoryPopupMouseListener extends MouseAdapter
{
	private FilePanel owner;

	HistoryPopupMouseListener(FilePanel owner)
	{
		this.owner = owner;
	}

	public final void mousePressed(MouseEvent evt)
	{
		// Nothing happens for other buttons or while the pane has no current file.
		if (!SwingUtilities.isLeftMouseButton(evt) || owner.getCurrentFile() == null)
			return;
		AppContext.getInstance().setActivePanel(owner);
		owner.fileTable.requestFocus();
		owner.rebuildHistoryMenu();
		owner.historyPopup.show(evt.getComponent(), 0, owner.historyButton.getHeight());
	}
}
