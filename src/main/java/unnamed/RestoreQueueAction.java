package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import resources.bundle.StringUtil;

public final class RestoreQueueAction extends NamedAction {
    private QueuePanel2 queuePanel;
    
    protected RestoreQueueAction(QueuePanel2 queuePanel) {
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
