package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CipherOkListener implements ActionListener {

    CipherOkListener(CipherSettingsDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        Settings.getInstance().setSslEnabled(dialog.tlsPanel.customized);
        Settings.getInstance().setSslCiphers(dialog.tlsPanel.enabledSuites);
        Settings.getInstance().setSshEnabled(dialog.sshPanel.customized);
        Settings.getInstance().setSshCiphers(dialog.sshPanel.enabledSuites);
        Settings.getInstance().saveSettings();

        dialog.dispose();
    }

    private CipherSettingsDialog dialog;
}
