/*
 * OK button listener for SiteSelectionDialog that accepts only a selection matching the dialog's
 * mode: a category in category mode, otherwise a site.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class SelectionOkListener implements ActionListener {
    private SiteSelectionDialog owner;

    SelectionOkListener(SiteSelectionDialog dialog) {
        owner = dialog;
    }

    public final void actionPerformed(ActionEvent event) {
        if(owner.categoryMode) {
            /*
             * in category mode a category must be selected
             */
            if(owner.bookmarkTreePanel.selectedCategory() != null) {
                // Setting result to 0 before disposing marks acceptance; the cancel button leaves
                // it at 1.
                owner.result = 0;
                owner.dispose();
            } else {
                // When nothing is selected, a warning is shown and the dialog stays open, so the
                // user can pick an item and press OK again.
                JOptionPane.showMessageDialog(owner, "No category was selected, please select one category first.",
                        "Selection error", JOptionPane.WARNING_MESSAGE);
            }
        } else {
            /*
             * otherwise a site must be selected
             */
            if(owner.bookmarkTreePanel.getSelectedSite() != null) {
                owner.result = 0;
                owner.dispose();
            } else {
                JOptionPane.showMessageDialog(owner, "No site was selected, please select one site first.",
                        "Selection error", JOptionPane.WARNING_MESSAGE);
            }
        }
    }
}
