/*
 * Load Queue menu action gated on registration. A registered application calls the panel's
 * loadQueue with null; otherwise the registration-required notice is shown and nothing is loaded.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import resources.bundle.StringUtil;

public final class LoadQueueAction extends NamedAction {
    private QueuePanel queuePanel;
    
    protected LoadQueueAction(QueuePanel queuePanel) {
        super(StringUtil.tran("Load Queue") + "...",
              AppContext.loadIcon,
              null,
              new Integer(KeyEvent.VK_L),
              "queue_load");
        this.queuePanel = queuePanel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (AppContext.getInstance().registered)
            queuePanel.loadQueue(null);
        else
            AppContext.getInstance().showRegistrationRequired();
    }
}
