/*
 * Key listener that, on each key release in its field, passes its SiteSettingsPanel and the event
 * to SiteSettingsPanel.updateAnonymous.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class SitePasswordKeyListener extends KeyAdapter {
    private SiteSettingsPanel owner;

    SitePasswordKeyListener(SiteSettingsPanel panel) {
        super();
        owner = panel;
    }

    public final void keyReleased(KeyEvent event) {
        SiteSettingsPanel.updateAnonymous(owner, event);
    }
}
