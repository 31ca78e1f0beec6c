package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SiteListActionListener500 implements ActionListener {
    private SiteSettingsPanel owner;

    SiteListActionListener500(SiteSettingsPanel panel) {
        owner = panel;
    }

    public final void actionPerformed(ActionEvent event) {
        SiteSettingsPanel.serverTypeChanged(owner, event);
    }
}
