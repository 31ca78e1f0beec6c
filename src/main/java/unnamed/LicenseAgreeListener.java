/*
 * Records acceptance by setting the license dialog's agreed flag to true and then disposing it, so
 * code holding the dialog can read agreed once it has closed.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LicenseAgreeListener implements ActionListener {
    private LicenseDialog owner;

    LicenseAgreeListener(LicenseDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        this.owner.agreed = true;
        this.owner.dispose();
    }
}
