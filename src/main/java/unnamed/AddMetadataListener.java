/*
 * Hands each Add click, with its event, to the static PropertiesDialog.onAddMetadata together with
 * the dialog this listener was built for.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The Add button of the metadata table. */
final class AddMetadataListener implements ActionListener {

    private final PropertiesDialog dialog;

    AddMetadataListener(PropertiesDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        PropertiesDialog.onAddMetadata(dialog, e);
    }
}
