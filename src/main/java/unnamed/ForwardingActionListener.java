/*
 * Passes each OK action to the static ComboInputDialog.acceptInput, together with the dialog given
 * at construction and the event.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The OK button of ComboInputDialog.
 */
final class ForwardingActionListener implements ActionListener {
    private ComboInputDialog dialog;

    ForwardingActionListener(ComboInputDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent event) {
        ComboInputDialog.acceptInput(dialog, event);
    }
}
