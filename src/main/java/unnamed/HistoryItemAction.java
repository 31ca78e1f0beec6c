/*
 * Menu action labelled with a directory's path; triggering it sends the pane to that path through
 * goToPath.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.io.IOException;

import resources.bundle.StringUtil;

/**
 * A visited directory in the history list: changes to it.
 */
public final class HistoryItemAction extends NamedAction
{
	private FilePanel browser;
	/**
	 * Only the path string is kept, not the FileEntry.
	 */
	private String path;

	protected HistoryItemAction(FilePanel bw, FileEntry dir) throws IOException
	{
		super(dir.getPath(), null, null, null, null);
		this.browser = bw;
		this.path = dir.getPath();
	}

	public final void actionPerformed(ActionEvent event)
	{
		this.browser.goToPath(this.path);
	}
}
