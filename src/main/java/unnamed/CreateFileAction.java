/*
 * Toolbar action that asks its FilePanel to create a file labelled "Text File" with the extension
 * txt, starting from the panel's current file.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * The "New" toolbar button: creates an empty file in the local pane's directory.
 */
public final class CreateFileAction extends NamedAction
{
	private FilePanel browser;

	protected CreateFileAction(FilePanel bw)
	{
		super(StringUtil.tran("New File"), AppContext.iconNew, StringUtil.tran("Create a new file"), null, "new_file");
		this.browser = bw;
	}

	public final void actionPerformed(ActionEvent event)
	{
		this.browser.createNewFile(this.browser.getCurrentFile(), StringUtil.tran("Text File"), "txt");
	}

	/**
	 * Recomputed from the panel on each call rather than stored: false in remote mode, with no
	 * current file, or when the current file is linked.
	 */
	public final boolean isEnabled()
	{
		return !this.browser.isRemoteMode() && this.browser.getCurrentFile() != null && !this.browser.getCurrentFile().isLinked();
	}
}
