/*
 * Removes the suites selected in the panel's enabled list from its model; with nothing selected,
 * the array passed is empty.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CipherRemoveListener implements ActionListener {

    CipherRemoveListener(CipherSuitePanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.enabledModel.removeSuites(panel.enabledList.getSelectedValues());
    }

    private CipherSuitePanel panel;
}
