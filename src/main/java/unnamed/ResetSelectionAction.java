/*
 * Counterpart of the mark action. It takes only the rows currently selected in the queue table and
 * asks the model to change status code 4 back to code 2.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import resources.bundle.StringUtil;

public final class ResetSelectionAction extends NamedAction {
    private QueuePanel queuePanel;
    
    protected ResetSelectionAction(QueuePanel queuePanel) {
        super(StringUtil.tran("Reset Selection"),
              null,
              null,
              new Integer(KeyEvent.VK_T),
              "queue_item_fail_reset");
        this.queuePanel = queuePanel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        queuePanel.queueModel.changeStatus(queuePanel.queueTable.getSelectedRows(),
                                      (short) 4, (short) 2);
    }
}
