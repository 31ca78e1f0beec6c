/*
 * Menu action that creates a new bookmark sync dialog on the application frame each time it fires,
 * then shows it.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class RetrieveBookmarksAction extends NamedAction {
    protected RetrieveBookmarksAction(MainFrame mainFrame) {
        super(StringUtil.tran("Retrieve Bookmarks") + "...", null, null, null, "retrieve_bookmarks");
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        BookmarkSyncDialog dialog = new BookmarkSyncDialog(AppContext.getInstance().getFrame(), false);
        dialog.setVisible(true);
    }
}
