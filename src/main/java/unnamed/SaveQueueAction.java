/*
 * Save Queue menu action with the S mnemonic and an ellipsis label. Triggering it calls the
 * panel's saveQueueToFile; it has no icon or tooltip.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import resources.bundle.StringUtil;

public final class SaveQueueAction extends NamedAction {
    private QueuePanel queuePanel;
    
    protected SaveQueueAction(QueuePanel queuePanel) {
        super(StringUtil.tran("Save Queue") + "...",
              null,
              null,
              new Integer(KeyEvent.VK_S),
              "queue_save");
        this.queuePanel = queuePanel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        queuePanel.saveQueueToFile();
    }
}
