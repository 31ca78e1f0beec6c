package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Opens a local file with the program the system associates with it.
 */
public final class SystemOpenAction extends NamedAction
{
	private FilePanel browser;
	private FileEntry file;

	protected SystemOpenAction(FilePanel bw, FileEntry file)
	{
		super(StringUtil.tran("Open"), null, StringUtil.tran("Open with the system default program"), null, null);
		this.browser = bw;
		this.file = file;
	}

	public final void actionPerformed(ActionEvent event)
	{
		DesktopOpener.openFileItem(this.file, null);
	}
}
