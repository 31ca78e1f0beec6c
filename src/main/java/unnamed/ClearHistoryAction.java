/*
 * Menu action with the clear-history icon that asks its panel to clear all of its history.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class ClearHistoryAction extends NamedAction
{
	private FilePanel browser;

	protected ClearHistoryAction(FilePanel bw)
	{
		super(StringUtil.tran("Clear All History"), AppContext.clearHistoryIcon, null, null, "clear_all_history");
		this.browser = bw;
	}

	public final void actionPerformed(ActionEvent event)
	{
		this.browser.clearHistory();
	}
}
