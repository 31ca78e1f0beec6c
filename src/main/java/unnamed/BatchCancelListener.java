/*
 * Closes the batch download dialog without queuing anything, the same outcome as its close box
 * under DISPOSE_ON_CLOSE.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BatchCancelListener implements ActionListener {
    private BatchDownloadDialog owner;

    BatchCancelListener(BatchDownloadDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        this.owner.dispose();
    }
}
