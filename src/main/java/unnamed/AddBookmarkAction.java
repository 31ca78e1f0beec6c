/*
 * Menu action that asks the panel given at construction to add its current directory to the
 * bookmarks when the action fires.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class AddBookmarkAction extends NamedAction
{
	private FilePanel browser;

	protected AddBookmarkAction(FilePanel bw)
	{
		super(StringUtil.tran("Add Current Directory"),
			  null,
			  StringUtil.tran("Add current directory into the bookmark"),
			  null,
			  "bookmark_new_item");
		this.browser = bw;
	}

	public final void actionPerformed(ActionEvent event)
	{
		this.browser.addBookmarkFromCurrent();
	}
}
