/*
 * Move-up button handler: for a selected row past row 0, the New entry, calls the list model's
 * move with direction code 1, which shifts that program one place up.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MoveUpListener implements ActionListener
{
	private ProgramDialog dialog;

	MoveUpListener(ProgramDialog programDialog)
	{
		dialog = programDialog;
	}

	public final void actionPerformed(ActionEvent e)
	{
		//moveup the current element
		int selected;
		
		if((selected = dialog.programList.getSelectedIndex()) > 0)
		{
			((ProgramListModel)dialog.programList.getModel()).move(selected, 1);
		}
	}
}
