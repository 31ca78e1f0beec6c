/*
 * Context action whose label quotes the given name; it opens a web search for that name.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Searches the web for a file name.
 */
public final class ExecuteHelperAction extends NamedAction
{
	private FilePanel browser;
	private String name;
	private boolean direct;

	protected ExecuteHelperAction(FilePanel bw, String name, boolean direct)
	{
		super(StringUtil.tran("Search the web for") + " \"" + name + "\"", null, null, null, null);
		this.browser = bw;
		this.name = name;
		this.direct = direct;
	}

	public final void actionPerformed(ActionEvent event)
	{
		// The direct flag picks the route: DialogUtil.searchGoogle when true, otherwise
		// FilePanel.openSearchUrl with false.
		if (this.direct)
			DialogUtil.searchGoogle(this.name);
		else
			FilePanel.openSearchUrl(this.name, false);
	}
}
