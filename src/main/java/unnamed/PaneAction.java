package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Puts the keyboard focus on the pane's file table.
 */
public final class PaneAction extends NamedAction
{
	private FilePanel browser;

	protected PaneAction(FilePanel bw)
	{
		super(StringUtil.tran("Focus Pane"), null, null, null, "focus_pane");
		this.browser = bw;
	}

	public final void actionPerformed(ActionEvent event)
	{
		this.browser.focusTable();
	}
}
