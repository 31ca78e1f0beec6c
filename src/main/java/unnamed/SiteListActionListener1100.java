package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SiteListActionListener1100 implements ActionListener {
    private SiteSettingsPanel owner;

    SiteListActionListener1100(SiteSettingsPanel panel) {
        owner = panel;
    }

    public final void actionPerformed(ActionEvent event) {
        SiteSettingsPanel.newBookmark(owner, event);
    }
}
