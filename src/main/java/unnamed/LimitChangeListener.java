package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Download and upload limit spinners of the Global Options dialog: nothing to
 * do on a change, the OK button reads and checks the values.
 */
final class LimitChangeListener implements ChangeListener
{
	private GlobalOptionsDialog dialog;

	LimitChangeListener(GlobalOptionsDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void stateChanged(ChangeEvent e)
	{
	}
}
