package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Opens a terminal in the local pane's directory.
 */
public final class ShellConsoleAction extends NamedAction
{
	private FilePanel browser;

	protected ShellConsoleAction(FilePanel bw)
	{
		super(StringUtil.tran("Open Terminal Here"), null, null, null, "terminal");
		this.browser = bw;
	}

	public final void actionPerformed(ActionEvent event)
	{
		// Runs on the pane given at construction, whichever pane has focus.
		this.browser.openTerminal();
	}
}
