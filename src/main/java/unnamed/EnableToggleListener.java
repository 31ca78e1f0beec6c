/*
 * Action listener that tells the given IdentServerDialog to re-run updateFieldStates each time its
 * action fires, such as when the enable checkbox is toggled.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EnableToggleListener
	implements ActionListener
{

	private IdentServerDialog dialog;

	public final void actionPerformed(ActionEvent e)
	{
		dialog.updateFieldStates();
	}

	EnableToggleListener(IdentServerDialog dialog)
	{
		this.dialog = dialog;
	}
}
