/*
 * Name combo handler: when the combo's index points into the sorted list of known programs, copies
 * that program's mode, name, path and parameters into the form.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ComboSelectListener implements ActionListener
{
	private ProgramDialog dialog;
	
	ComboSelectListener(ProgramDialog programDialog)
	{
		dialog = programDialog;
	}
	
	public final void actionPerformed(ActionEvent e)
	{
		//retrieve index that is set
		int index;
		
		// Typed text gives index -1, so only a picked entry fills the form.
		if((index = dialog.nameCombo.getSelectedIndex()) >= 0 && index < dialog.sortedPrograms.size())
		{
			//get program
			AssociatedProgram ff = (AssociatedProgram) dialog.sortedPrograms.get(index);
			
			//select correct mode
			dialog.selectMode(ff);
			
			//fill in fields
			dialog.nameCombo.getEditor().setItem(ff.name);
			dialog.pathField.setText(ff.path);
			dialog.paramsField.setText(ff.param);
		}
	}
}
