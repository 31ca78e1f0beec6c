/*
 * Toggles the progress dialog's log list by passing the negation of its detailsVisible flag to
 * setDetailsVisible.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DetailsToggleListener implements ActionListener
{
	private ProgressDialog owner;

	DetailsToggleListener(ProgressDialog owner) {
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e)
	{
		owner.setDetailsVisible(!owner.detailsVisible, true);
	}
}
