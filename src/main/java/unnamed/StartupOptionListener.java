/*
 * Forwards clicks on the dialog's show-on-startup checkbox to
 * RestoreQueueDialog.showOnStartupChanged, which saves the option only when it changed.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StartupOptionListener implements ActionListener {

    private RestoreQueueDialog dialog;

    StartupOptionListener(RestoreQueueDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent event) {
        RestoreQueueDialog.showOnStartupChanged(this.dialog, event);
    }
}
