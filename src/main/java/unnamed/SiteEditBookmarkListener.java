/*
 * Action listener that hands its SiteSettingsPanel and each event to the panel's static
 * editBookmark method.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SiteEditBookmarkListener implements ActionListener {
    private SiteSettingsPanel owner;

    SiteEditBookmarkListener(SiteSettingsPanel panel) {
        owner = panel;
    }

    public final void actionPerformed(ActionEvent event) {
        SiteSettingsPanel.editBookmark(owner, event);
    }
}
