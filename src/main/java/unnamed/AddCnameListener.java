/*
 * Adds the trimmed text of the dialog's CNAME field to its CNAME list model when the action fires.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AddCnameListener implements ActionListener {
	private DistributionDialog dialog;
	
	AddCnameListener(DistributionDialog dialog) {
		super();
		this.dialog = dialog;
	}
	
	public final void actionPerformed(ActionEvent event) {
		String entry;
		
		// Blank or whitespace-only input is skipped; a repeated name is added again.
		if (!(entry = dialog.cnameField.getText().trim()).equals("")) {
			dialog.cnameModel.addElement(entry);
		}
	}
}
