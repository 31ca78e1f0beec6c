/*
 * Action listener that forwards its SiteSettingsPanel and each event to the static
 * SiteSettingsPanel.serverTypeChanged method.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SiteServerTypeListener implements ActionListener {
    private SiteSettingsPanel owner;

    SiteServerTypeListener(SiteSettingsPanel panel) {
        owner = panel;
    }

    public final void actionPerformed(ActionEvent event) {
        SiteSettingsPanel.serverTypeChanged(owner, event);
    }
}
