/*
 * Opens the overwrite-rules editor for the site that governs the current conflict, and saves
 * bookmarks if the rules were changed. It then calls decide so that the edited rules can close the
 * conflict dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConfigureListener implements ActionListener
{
    /**
     * The site overwrite dialog.
     */
    private SiteOverwriteDialog dialog;
    /**
     * Create a new instance of ConfigureListener
     * @param dialog dialog
     */
    ConfigureListener(SiteOverwriteDialog dialog)
    {
        this.dialog = dialog;
    }
    public final void actionPerformed(ActionEvent e)
    {
        FtpSite aServer = null;
        if(dialog.transfer == null)
            aServer = (FtpSite) dialog.selectSite(8);
        else
        {
            // Kind 2 leaves the site null, so the rules editor gets no FtpSite. Every other kind
            // picks its site through selectSite, as the listeners and decide do.
            if (dialog.transfer.getTransferKind() != 2)
                aServer = (FtpSite) dialog.selectSite(dialog.transfer.getTransferKind());
        }
        OverwriteRulesDialog usedlg = new OverwriteRulesDialog(AppContext.getInstance().getFrame(), true, aServer);
        DialogUtil.centerDialogOn(AppContext.getInstance().getFrame(), usedlg);
        usedlg.setVisible(true);
        if (usedlg.isModified())
            BookmarkManager.getInstance().saveBookmarks(false);
        // decide closes the dialog with the site's answer only when the rules now give a nonzero
        // option; otherwise the dialog stays open.
        dialog.decide();
    }
}
