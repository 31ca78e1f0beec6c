package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import resources.bundle.StringUtil;

/**
 * A menu action for accessing Queue properties.
 */
public final class QueuePropertiesAction extends AbstractMenuAction {
    private QueuePanel2 queuePanel;

    protected QueuePropertiesAction(QueuePanel2 queuePanel) {
        this.queuePanel = queuePanel;
        super(StringUtil.tran("Queue Properties") + "...",
              null,
              null,
              new Integer(KeyEvent.VK_R),
              "queue_properties");
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        queuePanel.openOptions();
    }
}
