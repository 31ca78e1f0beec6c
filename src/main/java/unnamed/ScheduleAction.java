/*
 * Schedule menu action shown with the schedule icon but no tooltip or mnemonic. It hands the
 * selected queue items to the panel's scheduleSelectedItems.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class ScheduleAction extends NamedAction {
    private QueuePanel queuePanel;
    
    protected ScheduleAction(QueuePanel queuePanel) {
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
