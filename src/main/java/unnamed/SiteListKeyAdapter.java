package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class SiteListKeyAdapter extends KeyAdapter {
    private SiteSettingsPanel owner;

    SiteListKeyAdapter(SiteSettingsPanel panel) {
        super();
        owner = panel;
    }

    public final void keyReleased(KeyEvent event) {
        SiteSettingsPanel.handleHostKey(owner, event);
    }
}
