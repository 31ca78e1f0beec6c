package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SiteListActionListener900 implements ActionListener {
    private SiteSettingsPanel owner;

    SiteListActionListener900(SiteSettingsPanel panel) {
        owner = panel;
    }

    public final void actionPerformed(ActionEvent event) {
        SiteSettingsPanel.browseKeyFile(owner, event);
    }
}
