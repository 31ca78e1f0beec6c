/*
 * Menu action that asks the panel given at construction to remove its current directory from the
 * bookmarks.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class RemoveBookmarkAction extends NamedAction
{
	private FilePanel browser;

	protected RemoveBookmarkAction(FilePanel bw)
	{
		super(StringUtil.tran("Remove Current Directory"),
			  null,
			  StringUtil.tran("Remove current directory from the bookmark"),
			  null,
			  "bookmark_remove_item");
		this.browser = bw;
	}

	public final void actionPerformed(ActionEvent event)
	{
		this.browser.removeBookmarkFromCurrent();
	}
}
