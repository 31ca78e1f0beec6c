/*
 * Action labelled with the platform's file manager name that, when fired, hands its fixed
 * FileEntry to FilePanel.openDesktop; the entry is chosen when the action is built.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Shows a local file in the system's file manager.
 */
public final class RevealInFileManagerAction extends NamedAction
{
	private FilePanel browser;
	private FileEntry file;

	protected RevealInFileManagerAction(FilePanel bw, FileEntry file)
	{
		super(StringUtil.tran("Open in") + " " + DesktopOpener.fileManager, null, null, null, null);
		this.browser = bw;
		this.file = file;
	}

	public final void actionPerformed(ActionEvent event)
	{
		FilePanel.openDesktop(this.file);
	}
}
