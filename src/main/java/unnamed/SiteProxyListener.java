/*
 * Action listener that hands its SiteSettingsPanel and each event to the static
 * SiteSettingsPanel.proxyChosen method.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SiteProxyListener implements ActionListener {
    private SiteSettingsPanel owner;

    SiteProxyListener(SiteSettingsPanel panel) {
        owner = panel;
    }

    public final void actionPerformed(ActionEvent event) {
        SiteSettingsPanel.proxyChosen(owner, event);
    }
}
