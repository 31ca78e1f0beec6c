package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionHandler
	implements ActionListener
{
	private TaskDialog owner;

	ActionHandler(TaskDialog owner)
	{
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent event)
	{
		owner.confirm();
	}
}
