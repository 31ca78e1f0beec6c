/*
 * Menu action labelled with the translated "Commit Bookmarks" text plus an ellipsis; each
 * invocation builds a new BookmarkSyncDialog on the application frame from AppContext and shows
 * it.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class CommitBookmarksAction extends NamedAction {
    protected CommitBookmarksAction(MainFrame mainFrame) {
        super(StringUtil.tran("Commit Bookmarks") + "...", null, null, null, "commit_bookmarks");
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        BookmarkSyncDialog dialog = new BookmarkSyncDialog(AppContext.getInstance().getFrame(), true);
        dialog.setVisible(true);
    }
}
