/*
 * Action that hands the selected rows of its pane to moveSelectedToOther. isEnabled is worked out
 * on every call rather than stored. It is true only when the pane has a file table with at least
 * one selected row and AppContext has an other panel to send to.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import resources.bundle.StringUtil;

/**
 * Transfers the selected files to the other pane: enqueues them and starts the queue.
 */
public final class TransferAction extends NamedAction {
    private FilePanel panel;

    protected TransferAction(FilePanel panel) {
        super(StringUtil.tran("Transfer"),
              AppContext.runIcon,
              StringUtil.tran("Transfer the selected files to the other pane"),
              new Integer(KeyEvent.VK_T),
              "pane_transfer");
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        panel.moveSelectedToOther();
    }

    @Override
    public final boolean isEnabled() {
        return panel.fileTable != null && panel.fileTable.getSelectedRowCount() > 0
                && AppContext.getInstance().getOtherPanel() != null;
    }
}
