/*
 * Declares a source for a permissions table model and two string forms.
 */
package unnamed;

import javax.swing.table.TableModel;

public interface AclProvider {

	TableModel createTableModel();
	String toStorageString();
	String toPermissionString();
}
