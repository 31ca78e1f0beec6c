/*
 * Ends any cell edit in the chooser when focus is lost permanently; temporary losses, such as a
 * window deactivating, leave the edit open.
 */
package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class FocusLostHandler extends FocusAdapter {
	private FileChooserPanel chooser;
	
	FocusLostHandler(FileChooserPanel chooser) {
		this.chooser = chooser;
	}

	@Override
	public final void focusLost(FocusEvent e) {
		if (!e.isTemporary()) {
			this.chooser.stopEditing();
		}
	}

}
