/*
 * Disposes the license dialog without touching agreed, so the flag stays false unless the agree
 * button was pressed.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LicenseCancelListener implements ActionListener {
    private LicenseDialog owner;

    LicenseCancelListener(LicenseDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        this.owner.dispose();
    }
}
