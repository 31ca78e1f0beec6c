/*
 * Menu action labelled with the translated "Export Sites" text plus an ellipsis.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Sites menu: exports sites through the bookmark file dialog.
 */
public final class ExportBookmarksAction extends NamedAction {

    protected ExportBookmarksAction(MainFrame mainFrame) {
        super(StringUtil.tran("Export Sites") + "...", null, null, null, "export_sites");
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Each invocation builds a fresh BookmarkDialog on the application frame, passing true and
        // null, and shows it.
        BookmarkDialog dialog = new BookmarkDialog(AppContext.getInstance().getFrame(), true, null);
        dialog.setVisible(true);
    }
}
