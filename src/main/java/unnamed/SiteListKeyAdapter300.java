package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class SiteListKeyAdapter300 extends KeyAdapter {
    private SiteSettingsPanel owner;

    SiteListKeyAdapter300(SiteSettingsPanel panel) {
        super();
        owner = panel;
    }

    public final void keyReleased(KeyEvent event) {
        SiteSettingsPanel.updateAnonymous(owner, event);
    }
}
