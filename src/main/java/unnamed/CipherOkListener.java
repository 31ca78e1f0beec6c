/*
 * Copies each panel's customized flag and enabled-suite list from the cipher dialog into the
 * global options, TLS/SSL first and then SSH, saves them, and closes the dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CipherOkListener implements ActionListener {

    CipherOkListener(CipherSettingsDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        GlobalOption.getInstance().setSslEnabled(dialog.tlsPanel.customized);
        GlobalOption.getInstance().setSslCiphers(dialog.tlsPanel.enabledSuites);
        GlobalOption.getInstance().setSshEnabled(dialog.sshPanel.customized);
        GlobalOption.getInstance().setSshCiphers(dialog.sshPanel.enabledSuites);
        // Runs only after all four setters, so one save covers both tabs.
        GlobalOption.getInstance().saveSettings();

        dialog.dispose();
    }

    private CipherSettingsDialog dialog;
}
