/*
 * Repaints the restore dialog's queue table whenever the table loses keyboard focus; gaining focus
 * does nothing.
 */
package unnamed;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class RestoreQueueFocusListener implements FocusListener {

    private RestoreQueueDialog dialog;

    /**
     * Constructor
     */
    RestoreQueueFocusListener(RestoreQueueDialog dialog) {
        this.dialog = dialog;
    }

    public final void focusLost(FocusEvent focusevent) {
        this.dialog.queueTable.repaint();
    }

    public final void focusGained(FocusEvent focusevent) {
    }

}
