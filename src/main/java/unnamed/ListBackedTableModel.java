/*
 * Adapts a list model into a table with one row per list element and one column per compare
 * symbol, where every cell of a row holds that same element. It subscribes to the list in its
 * constructor. After that, any list change redraws the whole table and asks the owning dialog to
 * refresh its directory combo and button states.
 */
package unnamed;

import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.table.DefaultTableModel;

/**
 * A table model whose rows are backed by a list model.
 */
final class ListBackedTableModel extends DefaultTableModel implements ListDataListener {
    
    /** The List backing table rows */
    private ListModel listModel = null;
    
    /** The SyncDirectoriesDialog operating in */
    private SyncDirectoriesDialog owner;
    
    /**
     * Create a new instance of ListBackedTableModel
     */
    ListBackedTableModel(SyncDirectoriesDialog owner, ListModel filesListModel) {
        this.owner = owner;
        this.listModel = filesListModel;
        // Registering here keeps the table in step with the list; a null list fails at this call.
        this.listModel.addListDataListener(this);
    }
    
    public final int getRowCount() {
        if (this.listModel != null) {
            return this.listModel.getSize();
        }
        return 0;
    }
    
    public final int getColumnCount() {
        return SyncDirectoriesDialog.COMPARE_SYMBOLS.length;
    }
    
    public final String getColumnName(int column) {
        return SyncDirectoriesDialog.COMPARE_SYMBOLS[column];
    }
    
    public final Class getColumnClass(int column) {
        return SyncItemDiff.class;
    }
    
    public final Object getValueAt(int row, int column) {
        // The column is ignored: every column gets the whole element, and the cell renderer picks
        // the part to show.
        return this.listModel.getElementAt(row);
    }
    
    public final boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }
    
    public final void intervalAdded(ListDataEvent e) {
        fireTableDataChanged();
        this.owner.refreshDirectoryCombo();
        this.owner.updateButtonStates();
    }
    
    public final void intervalRemoved(ListDataEvent e) {
        fireTableDataChanged();
        // refresh the button
        this.owner.refreshDirectoryCombo();
        this.owner.updateButtonStates();
    }
    
    public final void contentsChanged(ListDataEvent e) {
        fireTableDataChanged();
        // refresh the button
        this.owner.refreshDirectoryCombo();
        this.owner.updateButtonStates();
    }    
}
