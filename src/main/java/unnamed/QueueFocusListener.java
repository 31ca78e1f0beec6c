/*
 * Repaints the queue table whenever the panel loses focus, so the table is redrawn after focus
 * leaves; gaining focus does nothing.
 */
package unnamed;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class QueueFocusListener implements FocusListener {
    private QueuePanel owner;

    QueueFocusListener(QueuePanel owner) {
        this.owner = owner;
    }

    public final void focusLost(FocusEvent focusevent) {
        this.owner.getQueueTable().repaint();
    }

    public final void focusGained(FocusEvent focusevent) {
    }
}
