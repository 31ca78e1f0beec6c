/*
 * Hint button handler: asks the shared application context to show hint 1.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HintListener implements ActionListener
{
	private ProgramDialog dialog;

	HintListener(ProgramDialog programDialog)
	{
		dialog = programDialog;
	}

	public final void actionPerformed(ActionEvent e)
	{
		//show hint
		AppContext.getInstance().showHint(1);
	}
}
