/*
 * Takes the rows selected in the queue table at the moment the action fires and asks the model to
 * change their status from code 2 to code 4.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import resources.bundle.StringUtil;

public final class MarkFailedAction extends NamedAction {
    private QueuePanel queuePanel;
    
    protected MarkFailedAction(QueuePanel queuePanel) {
        super(StringUtil.tran("Mark as Failed"),
              null,
              null,
              new Integer(KeyEvent.VK_M),
              "queue_item_fail_mark");
        this.queuePanel = queuePanel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        queuePanel.queueModel.changeStatus(queuePanel.queueTable.getSelectedRows(),
                                      (short) 2, (short) 4);
    }
}
