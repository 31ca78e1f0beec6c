/*
 * Keeps the form in step with the list selection. Choosing row 0, the New entry, or clearing the
 * selection resets the fields to a blank edit-mode program. Choosing a program row copies that
 * program's mode, name, path and parameters into the form.
 */
package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public final class ProgramListSelectionListener implements ListSelectionListener
{
	private ProgramDialog dialog;

	public ProgramListSelectionListener(ProgramDialog programDialog)
	{
		super();

		dialog = programDialog;
	}

	public final void valueChanged(ListSelectionEvent e)
	{
		// Waits until the selection settles, so the form is filled once per change.
		if(!e.getValueIsAdjusting())
		{
			//selected index, relative
			int index = dialog.programList.getSelectedIndex();

			if(index <= 0)
			{
				//reset
				dialog.pathField.setEditable(true);
				dialog.editRadio.setSelected(true);
				dialog.nameCombo.getEditor().setItem("");
				dialog.pathField.setText("");
				dialog.paramsField.setText("%file");
			}
			else if(index > 0)
			{
				// Row n maps to programs element n-1.
				AssociatedProgram ff = (AssociatedProgram) dialog.programs.get(index - 1);

				//select correct mode
				dialog.selectMode(ff);

				//fill in fields
				dialog.nameCombo.getEditor().setItem(ff.name);
				dialog.pathField.setText(ff.path);
				dialog.paramsField.setText(ff.param);
			}
		}
	}
}
