/*
 * Disposes the owning overwrite-rules dialog when the cancel button fires, without saving any
 * edits.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelActionListener implements ActionListener {
    private OverwriteRulesDialog owner;

    CancelActionListener(OverwriteRulesDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        owner.dispose();
    }
}
