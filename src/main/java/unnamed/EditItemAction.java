/*
 * Menu action with the E mnemonic that starts editing on the queue panel by calling editItem with
 * the fixed argument -1, not with a row read from the table.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import resources.bundle.StringUtil;

public final class EditItemAction extends NamedAction {
    private QueuePanel queuePanel;
    
    protected EditItemAction(QueuePanel queuePanel) {
        super(StringUtil.tran("Edit"),
              null,
              StringUtil.tran("Edit selected queue item"),
              new Integer(KeyEvent.VK_E),
              "queue_item_edit");
        this.queuePanel = queuePanel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        queuePanel.editItem(-1);
    }
}
