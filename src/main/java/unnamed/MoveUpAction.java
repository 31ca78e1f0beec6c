/*
 * Menu action that asks the queue panel to move its selected items up through moveSelectedUp. It
 * has no icon, tooltip or mnemonic.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class MoveUpAction extends NamedAction {
    private QueuePanel queuePanel;
    
    protected MoveUpAction(QueuePanel queuePanel) {
        super(StringUtil.tran("Move Up"),
              null,
              null,
              null,
              "queue_item_move_up");
        this.queuePanel = queuePanel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        queuePanel.moveSelectedUp();
    }
}
