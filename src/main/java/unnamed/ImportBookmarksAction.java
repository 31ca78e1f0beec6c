/*
 * Menu action whose click opens a new BookmarkDialog owned by the frame AppContext holds, passing
 * false and null as its other arguments, and shows it.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Sites menu: imports sites through the bookmark file dialog.
 */
public final class ImportBookmarksAction extends NamedAction {

    protected ImportBookmarksAction(MainFrame mainFrame) {
        super(StringUtil.tran("Import Sites") + "...", null, null, null, "import_sites");
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        BookmarkDialog dialog = new BookmarkDialog(AppContext.getInstance().getFrame(), false, null);
        dialog.setVisible(true);
    }
}
