package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SiteListActionListener1200 implements ActionListener {
    private SiteSettingsPanel owner;

    SiteListActionListener1200(SiteSettingsPanel panel) {
        owner = panel;
    }

    public final void actionPerformed(ActionEvent event) {
        SiteSettingsPanel.editBookmark(owner, event);
    }
}
