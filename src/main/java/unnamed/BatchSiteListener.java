/*
 * Opens the site selection dialog, seeded with the batch dialog's current site. On confirmation it
 * stores the picked site and shows that site's display name in the read-only site field.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BatchSiteListener implements ActionListener {
    private BatchDownloadDialog owner;

    BatchSiteListener(BatchDownloadDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        BatchDownloadDialog dialog = this.owner;
        SiteSelectionDialog siteSelectionDialog = new SiteSelectionDialog(dialog.frame, dialog.site, false);
        siteSelectionDialog.setVisible(true);
        // A result of 0 is the only one acted on. Any other result, or no selected bookmark,
        // leaves the current site unchanged.
        if (siteSelectionDialog.result == 0) {
            SiteSettings siteSettings;
            if ((siteSettings = siteSelectionDialog.bookmarkTreePanel.getSelectedSite()) != null) {
                // The site is fetched from AppContext by the settings' id, so the batch dialog
                // holds the application's site object.
                dialog.site = AppContext.getInstance().getSite(siteSettings.getSiteId());
                dialog.siteField.setText(dialog.site.getDisplayName());
            }
        }
    }
}
