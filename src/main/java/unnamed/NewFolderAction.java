/*
 * Action that makes its pane the active one, then has that pane create a folder in its current
 * directory.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Creates a folder in the pane's current directory.
 */
public final class NewFolderAction extends NamedAction
{
	private FilePanel browser;

	protected NewFolderAction(FilePanel bw)
	{
		super(StringUtil.tran("New Folder"), AppContext.iconFolderNew, StringUtil.tran("Create a new folder"), null, "new_folder");
		this.browser = bw;
	}

	public final void actionPerformed(ActionEvent event)
	{
		this.browser.activatePane();
		this.browser.createFolder();
	}

	public final boolean isEnabled()
	{
		// Enabled only when the pane reports a current file; a null current file disables it.
		return this.browser.getCurrentFile() != null;
	}
}
