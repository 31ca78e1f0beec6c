/*
 * Refreshes the permissions text field with the dialog's octal permission string after every
 * change to the listened table model.
 */
package unnamed;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

final class TableStatusListener implements TableModelListener {
	private PropertiesDialog owner;
	
	TableStatusListener(PropertiesDialog owner) {
		this.owner = owner;
	}
	
	public final void tableChanged(TableModelEvent event) {
		owner.permissionsField.setText(owner.getOctalPermissions());
	}
}
