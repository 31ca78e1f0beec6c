/*
 * Removes the queue panel's selected items when triggered, with a label, tooltip and Delete-key
 * mnemonic but no icon. The removal itself is done by the panel's removeSelectedItems.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import resources.bundle.StringUtil;

/**
 * A menu action for deleting selected queue items.
 */
public final class DeleteItemAction extends NamedAction {
    private QueuePanel queuePanel;

    protected DeleteItemAction(QueuePanel queuePanel) {
        super(StringUtil.tran("Delete"),
              null,
              StringUtil.tran("Delete selected queue item"),
              new Integer(KeyEvent.VK_DELETE),
              "queue_item_delete");
        this.queuePanel = queuePanel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {        
        queuePanel.removeSelectedItems();
    }
}
