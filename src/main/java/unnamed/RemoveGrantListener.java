package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The "-" button of the S3 permissions: removes the selected grant. */
final class RemoveGrantListener implements ActionListener {

    private final PropertiesDialog dialog;

    RemoveGrantListener(PropertiesDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.removeGrant();
    }
}
