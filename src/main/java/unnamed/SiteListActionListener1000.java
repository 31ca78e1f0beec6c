package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SiteListActionListener1000 implements ActionListener {
    private SiteSettingsPanel owner;

    SiteListActionListener1000(SiteSettingsPanel panel) {
        owner = panel;
    }

    public final void actionPerformed(ActionEvent event) {
        SiteSettingsPanel.devPayToggled(owner, event);
    }
}
