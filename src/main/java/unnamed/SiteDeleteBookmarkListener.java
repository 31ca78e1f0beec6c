/*
 * Action listener that passes its SiteSettingsPanel and each event to the panel's static
 * deleteBookmark method.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SiteDeleteBookmarkListener implements ActionListener {
    private SiteSettingsPanel owner;

    SiteDeleteBookmarkListener(SiteSettingsPanel panel) {
        owner = panel;
    }

    public final void actionPerformed(ActionEvent event) {
        SiteSettingsPanel.deleteBookmark(owner, event);
    }
}
