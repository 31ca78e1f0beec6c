/*
 * Delete button handler: removes the selected list row through the model. Row 0 is the fixed New
 * entry, so only rows after it are acted on.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeleteListener implements ActionListener
{
	private ProgramDialog dialog;

	DeleteListener(ProgramDialog programDialog)
	{
		dialog = programDialog;
	}

	public final void actionPerformed(ActionEvent e)
	{
		//delete selected program
		int selected;
		
		if((selected = dialog.programList.getSelectedIndex()) > 0)
		{
			((ProgramListModel)dialog.programList.getModel()).removeAt(selected);
		}
	}
}
