/*
 * Go Up action that activates its panel and moves it to the parent directory. It is enabled as the
 * panel's canGoUp reports.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class GoUpAction extends NamedAction
{
	private FilePanel browser;

	protected GoUpAction(FilePanel bw)
	{
		super(StringUtil.tran("Go Up"), AppContext.upIcon, StringUtil.tran("Go Up"), null, "change_to_parent_directory");
		this.browser = bw;
	}

	public final void actionPerformed(ActionEvent event)
	{
		// The panel is activated first, then moved to its parent.
		this.browser.activatePane();
		this.browser.goToParent();
	}

	public final boolean isEnabled()
	{
		return this.browser.canGoUp();
	}
}
