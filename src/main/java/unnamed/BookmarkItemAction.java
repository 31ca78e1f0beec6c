/*
 * Menu action for one bookmarked path: the path serves as label and tooltip, and firing it sends
 * the panel to that path.
 */
package unnamed;

import java.awt.event.ActionEvent;

public final class BookmarkItemAction extends NamedAction
{
	private FilePanel browser;
	private String bookmarkPath;

	protected BookmarkItemAction(FilePanel bw, String path)
	{
		// The path is appended to the identifier string, so each bookmark gets its own action id.
		super(path, null, path, null, "bookmark_item" + path);
		this.browser = bw;
		this.bookmarkPath = path;
	}

	public final void actionPerformed(ActionEvent event)
	{
		this.browser.goToPath(this.bookmarkPath);
	}
}
