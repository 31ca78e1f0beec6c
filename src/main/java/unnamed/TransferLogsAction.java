/*
 * Action that creates and shows a new LogDialog, owned by the application frame, each time it
 * fires; no earlier dialog is reused.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class TransferLogsAction extends NamedAction {
    protected TransferLogsAction(MainFrame mainFrame) {
        super(StringUtil.tran("Transfer Logs") + "...", null, null, null, "transfer_logs");
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        LogDialog dialog = new LogDialog(AppContext.getInstance().getFrame());
        dialog.setVisible(true);
    }
}
