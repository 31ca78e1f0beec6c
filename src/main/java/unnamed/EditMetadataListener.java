/*
 * Passes each action event, with the dialog given at construction, to the static
 * PropertiesDialog.onEditMetadata, which does the work.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The Edit button of the metadata table. */
final class EditMetadataListener implements ActionListener {

    private final PropertiesDialog dialog;

    EditMetadataListener(PropertiesDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        PropertiesDialog.onEditMetadata(dialog, e);
    }
}
