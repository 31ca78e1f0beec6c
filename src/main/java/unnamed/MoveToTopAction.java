/*
 * Menu action that asks the queue panel to move its selected items to the top through
 * moveSelectedToTop. It has no icon, tooltip or mnemonic.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class MoveToTopAction extends NamedAction {
    private QueuePanel queuePanel;
    
    protected MoveToTopAction(QueuePanel queuePanel) {
        super(StringUtil.tran("Move to Top"),
              null,
              null,
              null,
              "queue_item_move_top");
        this.queuePanel = queuePanel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        queuePanel.moveSelectedToTop();
    }
}
