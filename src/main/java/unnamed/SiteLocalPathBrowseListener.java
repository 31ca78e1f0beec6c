/*
 * Action listener that forwards its SiteSettingsPanel and each event to the static
 * SiteSettingsPanel.browseLocalPath method.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SiteLocalPathBrowseListener implements ActionListener {
    private SiteSettingsPanel owner;

    SiteLocalPathBrowseListener(SiteSettingsPanel panel) {
        owner = panel;
    }

    public final void actionPerformed(ActionEvent event) {
        SiteSettingsPanel.browseLocalPath(owner, event);
    }
}
