/*
 * Opens the address in AppContext.purchaseUrl through DialogUtil whenever the action this listener
 * is attached to fires.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AboutListener implements ActionListener {
    private AboutDialog owner;

    AboutListener(AboutDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        DialogUtil.openUrl(AppContext.purchaseUrl);
    }
}
