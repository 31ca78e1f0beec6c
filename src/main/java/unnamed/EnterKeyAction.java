/*
 * Action bound to the Enter key that forwards to the panel's onAction.
 */
package unnamed;

import java.awt.event.ActionEvent;

public final class EnterKeyAction extends NamedAction
{
	private FilePanel browser;

	protected EnterKeyAction(FilePanel bw)
	{
		super("Enter", null, null, null, "enter_pressed");
		this.browser = bw;
	}

	public final void actionPerformed(ActionEvent event)
	{
		this.browser.onAction();
	}
}
