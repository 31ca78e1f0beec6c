/*
 * Cancel button handler: only disposes the dialog, so nothing is stored and the selected result
 * stays as it was.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelListener implements ActionListener
{
	private ProgramDialog dialog;

	CancelListener(ProgramDialog programDialog)
	{
		dialog = programDialog;
	}

	public final void actionPerformed(ActionEvent e)
	{
		dialog.dispose();
	}
}
