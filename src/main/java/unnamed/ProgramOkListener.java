/*
 * OK button handler: decides the dialog's selected program and moves it to the front of the key's
 * program list. It then stores that list under the key in the customizations, saves them and
 * closes the dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import resources.bundle.StringUtil;

final class ProgramOkListener implements ActionListener
{
	private ProgramDialog dialog;

	ProgramOkListener(ProgramDialog programDialog)
	{
		dialog = programDialog;
	}

	public final void actionPerformed(ActionEvent e2)
	{
		try
		{
			// With the New row or no row chosen, a blank path in edit mode asks for confirmation.
			// No keeps the dialog open, and any other answer continues with the selection already
			// set. In every other case save adds the form as a new program.
			if(dialog.programList.getSelectedIndex() <= 0)
			{
				if(dialog.pathField.getText().trim().equals("") && dialog.editRadio.isSelected())
				{
					//no program selected!
					int result = JOptionPane.showConfirmDialog(dialog,
							StringUtil.tran("No program is selected, are you sure to close?"), StringUtil.tran("Confirm"),
							JOptionPane.YES_NO_OPTION);
					
					if(result == JOptionPane.NO_OPTION)
					{
						return;
					}
				}
				else
				{
					//perform a save first
					dialog.save();
				}
			}
			else
			{
				/*
				 * Simply overwrite the selected
				 */
				//programList selected index is relativ 
				AssociatedProgram p = (AssociatedProgram) dialog.programs.get(dialog.programList.getSelectedIndex() - 1);
				// A chosen row is overwritten in place from the untrimmed form fields and becomes
				// the result.
				p.name = dialog.nameCombo.getEditor().getItem().toString();
				p.path = dialog.pathField.getText();
				p.param = dialog.paramsField.getText();
				
				//set
				int type = 0;
				
				//get type
				if(dialog.executeRadio.isSelected())
				{
					type = 1;
				}
				else if(dialog.nativeRadio.isSelected())
				{
					type = 2;
				}
				
				//set type
				p.exec = type;
				
				//set selected program
				dialog.selected = p;
			}
			
			/*
			 * Reorder list to make the selected as first program
			 */
			if(dialog.selected != null)
			{
				// Putting the result at index 0 makes it the first program under this key, shown
				// as list row 1.
				if(dialog.programs.remove(dialog.selected))
					dialog.programs.add(0, dialog.selected);
				else
					ErrorLog.report("Failed to find the program in list");
			}
		}
		catch(Exception exc)
		{
			// Errors are only logged; the list is still stored and the dialog still closed.
			AppContext.getInstance().getLogger(null).reportError(exc.getMessage());
		}
		
		/*
		 * Save
		 */
		Customizations.getInstance().getExtensionEntries().put(dialog.key, dialog.programs);
		Customizations.getInstance().save();
		
		//close
		dialog.dispose();
	}
}
