package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The "+" button of the S3 permissions: adds a grantee. */
final class AddGranteeListener implements ActionListener {

    private final PropertiesDialog dialog;

    AddGranteeListener(PropertiesDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Holds no state of its own; the dialog does all the adding.
     */
    public void actionPerformed(ActionEvent e) {
        dialog.addGrantee();
    }
}
