/*
 * Action listener that forwards its SiteSettingsPanel and each event to the static
 * SiteSettingsPanel.showSiteRules method.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SiteOverwriteRulesListener implements ActionListener {
    private SiteSettingsPanel owner;

    SiteOverwriteRulesListener(SiteSettingsPanel panel) {
        owner = panel;
    }

    public final void actionPerformed(ActionEvent event) {
        SiteSettingsPanel.showSiteRules(owner, event);
    }
}
