/*
 * Cancel button listener for SiteSelectionDialog; it disposes the dialog without touching its
 * result field, which keeps its initial value of 1.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectionCancelListener implements ActionListener {
    private SiteSelectionDialog owner;

    SelectionCancelListener(SiteSelectionDialog dialog) {
        owner = dialog;
    }

    public final void actionPerformed(ActionEvent event) {
        owner.dispose();
    }
}
