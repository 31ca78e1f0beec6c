package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * WebDAV popup item: deletes the selected resource (file or collection) directly on the server.
 */
public final class DeleteResourceAction extends NamedAction
{
	private FilePanel browser;

	protected DeleteResourceAction(FilePanel bw)
	{
		super(StringUtil.tran("Delete Resource"), null, null, null, "resource_delete");
		this.browser = bw;
	}

	public final void actionPerformed(ActionEvent event)
	{
		// Acts only in remote mode; the cast assumes the browser is then a FileBrowserPanel.
		if (this.browser.isRemoteMode())
			((FileBrowserPanel) this.browser).getFilterDialogAction().deleteSelected();
	}
}
