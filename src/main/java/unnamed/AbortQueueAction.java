/*
 * A queue action whose enabled state is read live from the queue's transfer manager on each
 * isEnabled call instead of being stored.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import resources.bundle.StringUtil;

/**
 * Aborts the running transfers and pauses the queue.
 */
public final class AbortQueueAction extends NamedAction {
    private QueuePanel queuePanel;

    protected AbortQueueAction(QueuePanel queuePanel) {
        super(StringUtil.tran("Abort"),
              AppContext.abortIcon,
              StringUtil.tran("Abort the queue transfer"),
              new Integer(KeyEvent.VK_A),
              "queue_abort");
        this.queuePanel = queuePanel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        queuePanel.abortQueue();
    }

    @Override
    public final boolean isEnabled() {
        // Enabled in every state except paused, so once abortQueue has paused the queue the action
        // reports itself disabled.
        return queuePanel.getTransferManager().getStatus() != TransferManager.STATUS_PAUSE;
    }
}
