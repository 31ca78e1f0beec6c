/*
 * Action bound to one queue panel; label, tooltip, KeyEvent.VK_C and the "queue_clear" key are
 * handed to NamedAction as they stand.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import resources.bundle.StringUtil;

/**
 * Removes all items from the queue after a confirmation.
 */
public final class ClearQueueAction extends NamedAction {
    private QueuePanel queuePanel;

    protected ClearQueueAction(QueuePanel queuePanel) {
        super(StringUtil.tran("Clear Queue"),
              null,
              StringUtil.tran("Remove all items from the queue"),
              new Integer(KeyEvent.VK_C),
              "queue_clear");
        this.queuePanel = queuePanel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Any confirmation and the actual removal happen inside clearQueue; this action adds no
        // checks of its own.
        queuePanel.clearQueue();
    }
}
