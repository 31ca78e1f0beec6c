/*
 * Sends a left double click to the queue panel's editor, with the row under the pointer.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Opens the item editor on a double click.
 */
final class QueueMouseListener extends MouseAdapter {
    private QueuePanel owner;

    QueueMouseListener(QueuePanel owner) {
        this.owner = owner;
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1) {
            // rowAtPoint returns -1 below the last row, and editItem receives that value
            // unchanged.
            owner.editItem(owner.getQueueTable().rowAtPoint(e.getPoint()));
        }
    }
}
