/*
 * Menu action that asks its panel to edit the selected item through a program-choosing dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class ChooseProgramAction extends NamedAction
{
	private FilePanel browser;

	protected ChooseProgramAction(FilePanel bw)
	{
		super(StringUtil.tran("Choose Program") + "...", null, null, null, "choose_program");
		this.browser = bw;
	}

	public final void actionPerformed(ActionEvent event)
	{
		this.browser.editWithDialog();
	}
}
