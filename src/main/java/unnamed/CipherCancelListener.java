/*
 * Disposes the cipher settings dialog without calling any global option setters or saving, so the
 * panels' edits are dropped.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CipherCancelListener implements ActionListener {

    CipherCancelListener(CipherSettingsDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.dispose();
    }

    private CipherSettingsDialog dialog;
}
