/*
 * Opens the queue panel's popup menu at the pointer position, refreshing the state of its items
 * first.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Shows the queue popup menu.
 */
final class QueueTableMouseListener extends MouseAdapter {
    private QueuePanel owner;

    QueueTableMouseListener(QueuePanel owner) {
        this.owner = owner;
    }

    /**
     * Both press and release are checked because platforms differ in which of them reports the
     * popup trigger.
     */
    @Override
    public final void mousePressed(MouseEvent e) {
        showPopup(e);
    }

    @Override
    public final void mouseReleased(MouseEvent e) {
        showPopup(e);
    }

    private void showPopup(MouseEvent e) {
        if (e.isPopupTrigger()) {
            // Runs before show so the menu items reflect the panel's state at the moment of the
            // click.
            owner.updateMenuState();
            owner.getPopupMenu().show(e.getComponent(), e.getX(), e.getY());
        }
    }
}
