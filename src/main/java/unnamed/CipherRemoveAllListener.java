/*
 * Button handler that empties the panel's enabled cipher suite model through removeAllSuites,
 * whatever is selected.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CipherRemoveAllListener implements ActionListener {

    CipherRemoveAllListener(CipherSuitePanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.enabledModel.removeAllSuites();
    }

    private CipherSuitePanel panel;
}
