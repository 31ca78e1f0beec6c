/*
 * Passes the metadata commit action and its event to the static PropertiesDialog.onCommitMetadata
 * for the owning dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MetadataCommitListener implements ActionListener {
	private PropertiesDialog owner;
	
	MetadataCommitListener(PropertiesDialog owner) {
		this.owner = owner;
	}
	
	public final void actionPerformed(ActionEvent event) {
		PropertiesDialog.onCommitMetadata(owner, event);
	}
}
