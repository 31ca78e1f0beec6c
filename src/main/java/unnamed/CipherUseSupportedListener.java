/*
 * Forwards each event to the static CipherSuitePanel.modeChanged, together with the panel it was
 * built for.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CipherUseSupportedListener implements ActionListener {

    CipherUseSupportedListener(CipherSuitePanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        CipherSuitePanel.modeChanged(panel, e);
    }

    private CipherSuitePanel panel;
}
