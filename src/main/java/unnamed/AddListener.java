/*
 * Add button handler: hands the click to the dialog's save, which builds a new program from the
 * form fields.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AddListener implements ActionListener
{
	private ProgramDialog dialog;

	AddListener(ProgramDialog programDialog)
	{
		dialog = programDialog;
	}

	public final void actionPerformed(ActionEvent e)
	{
		//add from the data
		dialog.save();
	}
}
