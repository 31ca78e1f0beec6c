package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The Cancel button of ComboInputDialog: closes it with dialogResult left at 2 (cancelled).
 */
final class DialogCloseListener implements ActionListener {
    private ComboInputDialog dialog;

    DialogCloseListener(ComboInputDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent event) {
        dialog.dispose();
    }
}
