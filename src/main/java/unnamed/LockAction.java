package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * WebDAV popup item: locks the selected resources (the dialog asks timeout and owner).
 */
public final class LockAction extends NamedAction
{
	private FilePanel browser;

	protected LockAction(FilePanel bw)
	{
		super(StringUtil.tran("Lock") + "...", null, null, null, "resource_lock");
		this.browser = bw;
	}

	public final void actionPerformed(ActionEvent event)
	{
		if (this.browser.isRemoteMode())
			((FileBrowserPanel) this.browser).getFilterDialogAction().applyOptions();
	}
}
