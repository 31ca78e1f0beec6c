/*
 * Queue Properties menu action with the R mnemonic and an ellipsis label. It calls the panel's
 * openOptions and adds no logic of its own.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import resources.bundle.StringUtil;

/**
 * A menu action for accessing Queue properties.
 */
public final class QueuePropertiesAction extends NamedAction {
    private QueuePanel queuePanel;

    protected QueuePropertiesAction(QueuePanel queuePanel) {
        super(StringUtil.tran("Queue Properties") + "...",
              null,
              null,
              new Integer(KeyEvent.VK_R),
              "queue_properties");
        this.queuePanel = queuePanel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        queuePanel.openOptions();
    }
}
