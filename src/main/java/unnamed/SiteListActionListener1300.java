package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SiteListActionListener1300 implements ActionListener {
    private SiteSettingsPanel owner;

    SiteListActionListener1300(SiteSettingsPanel panel) {
        owner = panel;
    }

    public final void actionPerformed(ActionEvent event) {
        SiteSettingsPanel.deleteBookmark(owner, event);
    }
}
