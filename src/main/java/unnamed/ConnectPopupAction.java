/*
 * Connect menu action that activates its panel. It is offered only while the panel is neither
 * archive-locked nor bundled.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class ConnectPopupAction extends NamedAction
{
	private FilePanel browser;

	protected ConnectPopupAction(FilePanel bw)
	{
		super(StringUtil.tran("Connect"), AppContext.connectIcon, StringUtil.tran("Connect"), null, "connect_popup");
		this.browser = bw;
	}

	public final void actionPerformed(ActionEvent event)
	{
		this.browser.activatePane();
	}

	public final boolean isEnabled()
	{ // check if it's valid to perform the operation
		// This is the exact inverse of DisconnectAction's check, so at most one of the two actions
		// is enabled.
		if (!this.browser.isArchiveLocked() && !this.browser.isBundled())
			return true;
		return false;
	}
}
