package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SiteListActionListener600 implements ActionListener {
    private SiteSettingsPanel owner;

    SiteListActionListener600(SiteSettingsPanel panel) {
        owner = panel;
    }

    public final void actionPerformed(ActionEvent event) {
        SiteSettingsPanel.proxyChosen(owner, event);
    }
}
