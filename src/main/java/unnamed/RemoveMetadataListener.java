/*
 * Action listener for the metadata table's Remove button; it hands the dialog it was built with,
 * and the event, to PropertiesDialog.onRemoveMetadata.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The Remove button of the metadata table. */
final class RemoveMetadataListener implements ActionListener {

    private final PropertiesDialog dialog;

    RemoveMetadataListener(PropertiesDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        PropertiesDialog.onRemoveMetadata(dialog, e);
    }
}
