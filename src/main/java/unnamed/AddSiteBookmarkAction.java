/*
 * Bookmarks the site of the file fixed at construction, not whatever the panel shows when the
 * action fires.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Bookmark-button popup: bookmarks the site of the current folder.
 */
public final class AddSiteBookmarkAction extends NamedAction {
    private FilePanel panel;

    private FtpFile file;

    protected AddSiteBookmarkAction(FilePanel panel, FtpFile file) {
        super(StringUtil.tran("Add to Bookmarks"), AppContext.iconBookmark, null, null, "add_site_bookmark");
        this.panel = panel;
        this.file = file;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // getSite() must return an FtpSite here, or the cast throws ClassCastException.
        FilePanel.addSiteBookmark(panel, (FtpSite) file.getSite());
    }
}
