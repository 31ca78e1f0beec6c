/*
 * Menu action that asks the queue panel to move its selected items down through moveSelectedDown.
 * It has a label but no icon, tooltip or mnemonic.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class MoveDownAction extends NamedAction {
    private QueuePanel queuePanel;
    
    protected MoveDownAction(QueuePanel queuePanel) {
        super(StringUtil.tran("Move Down"),
              null,
              null,
              null,
              "queue_item_move_down");
        this.queuePanel = queuePanel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        queuePanel.moveSelectedDown();
    }
}
