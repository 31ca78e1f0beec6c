package unnamed;

import javax.swing.table.TableModel;

public interface AclProvider {

	TableModel getTableModel();
	String getTitle();
	String getDescription();
}
