/*
 * Disposes the queue properties dialog it was built with whenever the button it listens to fires.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseListener implements ActionListener {

    private QueuePropertiesDialog  dialog;

    CloseListener(QueuePropertiesDialog dialog) {
        this.dialog  = dialog;
    }

    public final void actionPerformed(ActionEvent e) {
        dialog.dispose();
    }
}
