/*
 * Accepts the combo dialog when Enter is released in its editor. It stores the typed text and
 * result 0, then disposes the dialog, the same steps as ComboInputDialog.acceptInput.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class EnterKeyListener
extends KeyAdapter {
    private ComboInputDialog owner;

    EnterKeyListener(ComboInputDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public final void keyReleased(KeyEvent event) {
        // Key code 10 is KeyEvent.VK_ENTER. Every other key is ignored.
        if (event.getKeyCode() == 10) {
            ComboInputDialog dialog = this.owner;
            dialog.selectedValue = dialog.inputCombo.getEditor().getItem().toString();
            this.owner.dialogResult = 0;
            this.owner.dispose();
        }
    }
}
