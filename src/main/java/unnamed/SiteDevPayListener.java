/*
 * Action listener that forwards its SiteSettingsPanel and each event to the static
 * SiteSettingsPanel.devPayToggled method.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SiteDevPayListener implements ActionListener {
    private SiteSettingsPanel owner;

    SiteDevPayListener(SiteSettingsPanel panel) {
        owner = panel;
    }

    public final void actionPerformed(ActionEvent event) {
        SiteSettingsPanel.devPayToggled(owner, event);
    }
}
