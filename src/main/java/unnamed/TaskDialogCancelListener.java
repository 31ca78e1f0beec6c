/*
 * Forwards every action event to cancel on the dialog given at construction.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TaskDialogCancelListener implements ActionListener
{
	private TaskDialog target;
	
	TaskDialogCancelListener ( TaskDialog dialog )
	{
		this.target = dialog;
	}
	
	public final void actionPerformed(ActionEvent e)
	{
		this.target.cancel();
	}
}
