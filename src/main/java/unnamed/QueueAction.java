/*
 * Menu action that queues the pane's selected files toward the other pane's folder, enabled only
 * while this pane has a table with a selection and an other panel exists.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import resources.bundle.StringUtil;

/**
 * Adds the selected files to the queue, with the other pane's folder as target.
 */
public final class QueueAction extends NamedAction {
    private FilePanel panel;

    protected QueueAction(FilePanel panel) {
        super(StringUtil.tran("Queue"),
              AppContext.addIcon,
              StringUtil.tran("Add the selected files to the queue"),
              new Integer(KeyEvent.VK_Q),
              "pane_queue");
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Delegates to a static FilePanel method, so the panel field is used only by isEnabled.
        FilePanel.copySelectedToOther();
    }

    @Override
    public final boolean isEnabled() {
        return panel.fileTable != null && panel.fileTable.getSelectedRowCount() > 0
                && AppContext.getInstance().getOtherPanel() != null;
    }
}
