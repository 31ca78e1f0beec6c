/*
 * Combined disconnect/unbundle action that tells its panel to disconnect. It is offered only while
 * the panel is archive-locked or bundled.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class DisconnectAction extends NamedAction
{
	private FilePanel browser;

	protected DisconnectAction(FilePanel bw)
	{
		super(StringUtil.tran("Disconnect") + "/" + StringUtil.tran("Unbundle"),
			  AppContext.disconnectIcon,
			  StringUtil.tran("Disconnect") + "/" + StringUtil.tran("Unbundle"),
			  null,
			  "disconnect");
		this.browser = bw;
	}

	public final void actionPerformed(ActionEvent event)
	{
		this.browser.disconnect();
	}

	public final boolean isEnabled()
	{ // check if it's valid to perform the operation
		// This is the inverse of ConnectPopupAction's check.
		if (!this.browser.isArchiveLocked() && !this.browser.isBundled())
			return false;
		return true;
	}
}
