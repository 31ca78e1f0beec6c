/*
 * Passes whatever is currently selected in the supported list to the enabled model's addSuites
 * each time the button fires.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AddSelectedListener implements ActionListener {

    AddSelectedListener(CipherSuitePanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.enabledModel.addSuites(panel.supportedList.getSelectedValues());
    }

    private CipherSuitePanel panel;
}
