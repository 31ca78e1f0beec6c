package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelListener3
	implements ActionListener
{

	private IdentServerDialog dialog;

	public final void actionPerformed(ActionEvent e)
	{
		dialog.dispose();
	}

	CancelListener3(IdentServerDialog dialog)
	{
		this.dialog = dialog;
	}
}
