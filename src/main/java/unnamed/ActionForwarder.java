package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionForwarder implements ActionListener
{
	private TaskDialog target;
	
	ActionForwarder ( TaskDialog dialog )
	{
		this.target = dialog;
	}
	
	public final void actionPerformed(ActionEvent e)
	{
		this.target.cancel();
	}
}
