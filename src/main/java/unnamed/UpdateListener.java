/*
 * Update button handler: overwrites the selected program's name, path and parameters from the
 * form, leaving its mode as it is, then tells the list model so that row repaints.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UpdateListener implements ActionListener
{
	private ProgramDialog dialog;

	UpdateListener(ProgramDialog programDialog)
	{
		dialog = programDialog;
	}

	public final void actionPerformed(ActionEvent e)
	{
		/*
		 * Update the entry
		 */
		if(dialog.programList.getSelectedIndex() > 0)
		{
			//programList selected index is relativ 
			AssociatedProgram p = (AssociatedProgram) dialog.programs.get(dialog.programList.getSelectedIndex() - 1);
			// Row 0 is the New entry, so the program edited is programs element row-1.
			p.name = dialog.nameCombo.getEditor().getItem().toString();
			p.path = dialog.pathField.getText();
			p.param = dialog.paramsField.getText();
			
			//notify changes
			((ProgramListModel)dialog.programList.getModel()).notifyChanged(dialog.programList.getSelectedIndex());
		}
	}
}
