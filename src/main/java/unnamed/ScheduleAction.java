package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class ScheduleAction extends NamedAction {
    private QueuePanel2 queuePanel;
    
    protected ScheduleAction(QueuePanel2 queuePanel) {
        super(StringUtil.tran("Schedule"),
              AppContext.scheduleIcon,
              null,
              null,
              "queue_item_schedule");
        this.queuePanel = queuePanel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        queuePanel.scheduleSelectedItems();
    }
}
