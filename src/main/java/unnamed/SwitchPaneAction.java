/*
 * Action that moves focus between panes. With other false, it activates its own FilePanel.
 * Otherwise it asks AppContext for the other panel and activates that one, doing nothing when
 * there is none.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Activates the other pane (or, for the own side, this pane).
 */
public final class SwitchPaneAction extends NamedAction
{
	private FilePanel browser;
	private boolean other;

	protected SwitchPaneAction(FilePanel bw, boolean other)
	{
		super(other ? StringUtil.tran("Other Pane") : StringUtil.tran("This Pane"), null, null, null, other ? "other_pane" : "this_pane");
		this.browser = bw;
		this.other = other;
	}

	public final void actionPerformed(ActionEvent event)
	{
		if (!this.other) {
			this.browser.activatePane();
			return;
		}
		FilePanel fp = AppContext.getInstance().getOtherPanel();
		if (fp != null)
			fp.activatePane();
	}
}
