/*
 * Action listener that disposes the given IdentServerDialog for its cancel button, without writing
 * any option back.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class IdentServerCancelListener
	implements ActionListener
{

	private IdentServerDialog dialog;

	public final void actionPerformed(ActionEvent e)
	{
		dialog.dispose();
	}

	IdentServerCancelListener(IdentServerDialog dialog)
	{
		this.dialog = dialog;
	}
}
