/*
 * Start action that calls the panel's startQueue. It is enabled only when a transfer manager
 * exists and its status is STATUS_PAUSE or 1.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import resources.bundle.StringUtil;

public final class StartTransferAction extends NamedAction {
    private QueuePanel queuePanel;
    
    protected StartTransferAction(QueuePanel queuePanel) {
        super(StringUtil.tran("Start Transfer"),
              AppContext.startIcon,
              StringUtil.tran("Start the queue transfer"),
              new Integer(KeyEvent.VK_T),
              "queue_start");
        this.queuePanel = queuePanel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        queuePanel.startQueue();
    }
    
    @Override
    public final boolean isEnabled() {
        if (queuePanel.getTransferManager() != null) {
            // Status 1 is the stop request that TransferManager.setStatus holds until workers
            // settle, so starting is allowed during that time. STATUS_RUNNING disables the action.
            if (queuePanel.getTransferManager().getStatus() == TransferManager.STATUS_PAUSE
                    || queuePanel.getTransferManager().getStatus() == 1)
                return true;
        } else {
            return false;
        }
        
        return false;
    }
}
