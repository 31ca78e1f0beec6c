/*
 * Opens the command field's trimmed text through DialogUtil.openUrl when the command button is
 * pressed; blank text does nothing.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenUrlButtonListener implements ActionListener {
    private ConnectionToolBar owner;

    OpenUrlButtonListener(ConnectionToolBar owner) {
        this.owner = owner;
    }

    public final void actionPerformed(final ActionEvent event) {
        String u = owner.commandField.getText().trim();
        if (!u.equals("")) {
            DialogUtil.openUrl(u);
        }
    }
}
