/*
 * Action listener that forwards its SiteSettingsPanel and each event to the static
 * SiteSettingsPanel.browseKeyFile method.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SiteKeyFileBrowseListener implements ActionListener {
    private SiteSettingsPanel owner;

    SiteKeyFileBrowseListener(SiteSettingsPanel panel) {
        owner = panel;
    }

    public final void actionPerformed(ActionEvent event) {
        SiteSettingsPanel.browseKeyFile(owner, event);
    }
}
