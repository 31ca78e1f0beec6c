/*
 * Move-down button handler: for a selected row past row 0, the New entry, calls the list model's
 * move with direction code 2, which shifts that program one place down.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MoveDownListener implements ActionListener
{
	private ProgramDialog dialog;

	MoveDownListener(ProgramDialog programDialog)
	{
		dialog = programDialog;
	}

	public final void actionPerformed(ActionEvent e)
	{
		//move down the current element
		int selected;
		
		if((selected = dialog.programList.getSelectedIndex()) > 0)
		{
			((ProgramListModel)dialog.programList.getModel()).move(selected, 2);
		}
	}
}
