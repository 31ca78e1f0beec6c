/*
 * Action listener that passes its SiteSettingsPanel and each event to the static
 * SiteSettingsPanel.newBookmark method.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SiteNewBookmarkListener implements ActionListener {
    private SiteSettingsPanel owner;

    SiteNewBookmarkListener(SiteSettingsPanel panel) {
        owner = panel;
    }

    public final void actionPerformed(ActionEvent event) {
        SiteSettingsPanel.newBookmark(owner, event);
    }
}
