package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class SiteListKeyAdapter300Alt extends KeyAdapter {
    private SiteSettingsPanel owner;

    SiteListKeyAdapter300Alt(SiteSettingsPanel panel) {
        super();
        owner = panel;
    }

    public final void keyReleased(KeyEvent event) {
        SiteSettingsPanel.updateAnonymous(owner, event);
    }
}
