package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SiteListActionListener400 implements ActionListener {
    private SiteSettingsPanel owner;

    SiteListActionListener400(SiteSettingsPanel panel) {
        owner = panel;
    }

    public final void actionPerformed(ActionEvent event) {
        SiteSettingsPanel.browseLocalPath(owner, event);
    }
}
