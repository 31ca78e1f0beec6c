/*
 * Menu action that asks its panel to execute the selected file.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class ExecuteAction extends NamedAction
{
	private FilePanel browser;

	protected ExecuteAction(FilePanel bw)
	{
		super(StringUtil.tran("Execute"), null, StringUtil.tran("Execute the selected file"), null, "execute");
		this.browser = bw;
	}

	public final void actionPerformed(ActionEvent event)
	{
		this.browser.executeFile();
	}
}
