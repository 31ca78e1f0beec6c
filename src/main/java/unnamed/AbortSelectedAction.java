/*
 * Menu action bound to a queue panel that aborts the selected transfers through abortSelectedItems
 * and reports itself as enabled at all times.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import resources.bundle.StringUtil;

public final class AbortSelectedAction extends NamedAction {
    private QueuePanel queuePanel;
    
    protected AbortSelectedAction(QueuePanel queuePanel) {
        super(StringUtil.tran("Abort Selected"),
                AppContext.abortIcon,
                StringUtil.tran("Abort the selected transfer"),
                new Integer(KeyEvent.VK_B),
                "queue_item_abort");
        this.queuePanel = queuePanel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {        
        queuePanel.abortSelectedItems();
    }
    
    /**
     * Because isEnabled is overridden to return true, a setEnabled(false) call on this action does
     * not change what this method reports.
     */
    @Override
    public final boolean isEnabled() {
        return true;
    }
}
