/*
 * Menu action that removes its panel from the main window's tab set on the panel's own side.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class CloseTabAction extends NamedAction
{
	private FilePanel browser;

	protected CloseTabAction(FilePanel bw)
	{
		super(StringUtil.tran("Close Tab"), null, null, null, "close_tab");
		this.browser = bw;
	}

	public final void actionPerformed(ActionEvent event)
	{
		AppContext.getInstance().getMainWindow().removePanel(this.browser,
														   this.browser.isLeftSide());
	}

	public final boolean isEnabled()
	{
		// Enabled only while that side holds more than one tab, so this action never closes the
		// last tab on a side.
		int count = AppContext.getInstance().getMainWindow().getTabCount(this.browser.isLeftSide());
		if (count > 1)
			return true;
		return false;
	}
}
