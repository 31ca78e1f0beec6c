/*
 * Menu action that opens the batch download dialog, owned by the application's main frame.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class BatchDownloadAction extends NamedAction {
    protected BatchDownloadAction(MainFrame mainFrame) {
        super(StringUtil.tran("Batch Download") + "...", null, null, null, "batch_download");
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // A new dialog is built on every invocation.
        BatchDownloadDialog dialog = new BatchDownloadDialog(AppContext.getInstance().getFrame());
        dialog.setVisible(true);
    }
}
