package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Enter in the pane's filter field: filters the listing by the typed text.
 */
final class FilterFieldAction implements ActionListener
{
	/**
	 * The file pane whose filter field fired.
	 */
	private FilePanel owner;

	FilterFieldAction(FilePanel owner)
	{
		this.owner = owner;
	}

	/**
	 * Stores the text before refreshing so the new listing uses it, then returns focus to the
	 * table.
	 */
	public final void actionPerformed(ActionEvent e)
	{
		owner.setFilterText(owner.filterField.getText());
		owner.refreshListing();
		owner.focusTable();
	}
}
