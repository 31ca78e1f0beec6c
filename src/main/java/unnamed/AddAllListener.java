/*
 * Passes the panel's whole supported-suite list to the enabled model's addAllSuites each time the
 * button fires.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AddAllListener implements ActionListener {

    AddAllListener(CipherSuitePanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.enabledModel.addAllSuites(panel.supportedSuites);
    }

    private CipherSuitePanel panel;
}
