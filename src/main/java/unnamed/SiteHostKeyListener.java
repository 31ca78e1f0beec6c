/*
 * Key listener that, on each key release, passes its SiteSettingsPanel and the event to the static
 * SiteSettingsPanel.handleHostKey method.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class SiteHostKeyListener extends KeyAdapter {
    private SiteSettingsPanel owner;

    SiteHostKeyListener(SiteSettingsPanel panel) {
        super();
        owner = panel;
    }

    public final void keyReleased(KeyEvent event) {
        SiteSettingsPanel.handleHostKey(owner, event);
    }
}
