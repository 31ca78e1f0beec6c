/*
 * Restore Queue menu action that calls the panel's scanForQueuesToRestore with true. It uses the
 * same R mnemonic as the Queue Properties action.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import resources.bundle.StringUtil;

public final class RestoreQueueAction extends NamedAction {
    private QueuePanel queuePanel;
    
    protected RestoreQueueAction(QueuePanel queuePanel) {
        super(StringUtil.tran("Restore Queue") + "...",
              null,
              null,
              new Integer(KeyEvent.VK_R),
              "queue_restore");
        this.queuePanel = queuePanel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        queuePanel.scanForQueuesToRestore(true);
    }
}
