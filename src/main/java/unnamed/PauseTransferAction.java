/*
 * Pause action for the queue that calls pauseQueue when fired. It is enabled only while transfers
 * are active and the queue model has rows.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import resources.bundle.StringUtil;

public final class PauseTransferAction extends NamedAction {
    private QueuePanel queuePanel;
    
    protected PauseTransferAction(QueuePanel queuePanel) {
        super(StringUtil.tran("Pause Transfer"),
              AppContext.pauseIcon,
              StringUtil.tran("Pause the queue after current item"),
              new Integer(KeyEvent.VK_P),
              "queue_pause");
        this.queuePanel = queuePanel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        queuePanel.pauseQueue();
    }
    
    @Override
    public final boolean isEnabled() {
        // Enabled when the manager is at STATUS_RUNNING or the primary thread reports status 3,
        // and the model has at least one row. Calling getPrimaryThread creates and starts that
        // thread if it does not exist yet.
        if ((queuePanel.getTransferManager().getStatus() == TransferManager.STATUS_RUNNING 
                || queuePanel.getTransferManager().
                getPrimaryThread().getStatus() == 3)
                && queuePanel.getQueueModel().getRowCount() > 0)
            return true;
        else
            return false;
    }
}
