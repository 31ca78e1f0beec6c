/*
 * OK button listener that calls confirm on the TaskDialog it was built with.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TaskDialogOkListener
	implements ActionListener
{
	private TaskDialog owner;

	TaskDialogOkListener(TaskDialog owner)
	{
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent event)
	{
		owner.confirm();
	}
}
