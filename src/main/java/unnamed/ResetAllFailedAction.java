/*
 * Menu action with the A mnemonic that asks the queue model, through changeAllStatus, to change
 * status code 4 back to code 2, without reading the table selection.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import resources.bundle.StringUtil;

public final class ResetAllFailedAction extends NamedAction {
    private QueuePanel queuePanel;
    
    protected ResetAllFailedAction(QueuePanel queuePanel) {
        super(StringUtil.tran("Reset All Failed"),
              null,
              null,
              new Integer(KeyEvent.VK_A),
              "queue_item_fail_reset_all");
        this.queuePanel = queuePanel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        queuePanel.queueModel.changeAllStatus((short) 4, (short) 2);
    }
}
