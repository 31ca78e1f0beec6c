/*
 * Action listener that passes its SiteSettingsPanel and each event to the static
 * SiteSettingsPanel.compressionToggled method.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SiteListActionListener800 implements ActionListener {
    private SiteSettingsPanel owner;

    SiteListActionListener800(SiteSettingsPanel panel) {
        owner = panel;
    }

    public final void actionPerformed(ActionEvent event) {
        SiteSettingsPanel.compressionToggled(owner, event);
    }
}
