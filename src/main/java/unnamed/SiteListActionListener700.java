package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SiteListActionListener700 implements ActionListener {
    private SiteSettingsPanel owner;

    SiteListActionListener700(SiteSettingsPanel panel) {
        owner = panel;
    }

    public final void actionPerformed(ActionEvent event) {
        SiteSettingsPanel.showSiteRules(owner, event);
    }
}
