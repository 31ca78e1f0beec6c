/*
 * Menu action that asks the queue panel to move its selected items to the bottom through
 * moveSelectedToBottom. It has no icon, tooltip or mnemonic.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class MoveToBottomAction extends NamedAction {
    private QueuePanel queuePanel;
    
    protected MoveToBottomAction(QueuePanel queuePanel) {
        super(StringUtil.tran("Move to Bottom"),
              null,
              null,
              null,
              "queue_item_move_bottom");
        this.queuePanel = queuePanel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        queuePanel.moveSelectedToBottom();
    }
}
