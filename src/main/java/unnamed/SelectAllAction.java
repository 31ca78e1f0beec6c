/*
 * Action that selects every row of its pane by calling the pane's selectAllRows; its label and
 * tooltip share the same translated text.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Selects all rows of the pane.
 */
public final class SelectAllAction extends NamedAction
{
	private FilePanel browser;

	protected SelectAllAction(FilePanel bw)
	{
		super(StringUtil.tran("Select All"), null, StringUtil.tran("Select All"), null, "select_all");
		this.browser = bw;
	}

	public final void actionPerformed(ActionEvent event)
	{
		this.browser.selectAllRows();
	}
}
