/*
 * Opens help for the filters dialog: in mode 0 the anchor is #2_7_ plus the one-based selected
 * tab, e.g. the third tab gives #2_7_3; in mode 1 it is #2_13.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FiltersHelpListener implements ActionListener {
    private FiltersDialog owner;

    FiltersHelpListener(FiltersDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        if(owner.mode == 0) {
            String helpFile = AppContext.helpUrl + "#2_7_" +
                              (owner.tabbedPane.getSelectedIndex() + 1);
            DialogUtil.openUrl(helpFile);
        } else if(owner.mode == 1) {
            String helpFile = AppContext.helpUrl + "#2_13";
            DialogUtil.openUrl(helpFile);
        }
    }
}
