package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class MoveDownAction extends AbstractMenuAction {
    private QueuePanel2 queuePanel;
    
    protected MoveDownAction(QueuePanel2 queuePanel) {
        this.queuePanel = queuePanel;
        super(StringUtil.tran("Move Down"),
              null,
              null,
              null,
              "queue_item_move_down");
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        queuePanel.setPriorityNormal();
    }
}
