/*
 * Handles mouse input on the file table's header. A plain click inside a column's header, away
 * from its edges, advances that column's sort state, ends any cell edit, and asks the table model
 * to re-sort with the resulting direction. A context click rebuilds the chooser's column menu and
 * shows it at the pointer.
 */
package unnamed;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

final class HeaderMouseHandler extends MouseAdapter {
	private JTableHeader header;
	private ColumnModelState sorter;
	
	private FileChooserPanel chooser;
	
	HeaderMouseHandler(final FileChooserPanel chooser, 
							  final JTableHeader header, 
							  final ColumnModelState sorter) {
		super();
		
		this.header = header;
	    this.sorter = sorter;
	    
		this.chooser = chooser;
    }

	@Override
	public final void mouseClicked(final MouseEvent e) {
		
		if (DesktopOpener.isPlainOpenClick(e)) {
			JTableHeader h = (JTableHeader) e.getSource();
			JTable t = h.getTable();
		
			TableColumnModel cm = t.getColumnModel();
			// A click beyond the last column yields -1 and is ignored.
			int index0 = cm.getColumnIndexAtX(e.getX());
			t.convertColumnIndexToModel(index0);
			
			if (index0 == -1)
				return;
		
			Rectangle r = t.getTableHeader().getHeaderRect(index0);
		
			// The first column loses 3 pixels only on its right edge; every other column loses 3
			// pixels on each side. For example, a header at x=100 that is 80 wide accepts sorting
			// clicks only at x 103 to 176.
			if (index0 == 0)
				r.width -= 3;
			else
				r.grow(-3, 0);
		
			if (r.contains(e.getX(), e.getY())) {
				int modelIndex = header.getTable().convertColumnIndexToModel(index0);
				
				sorter.sortBy(index0);
				
				// The edit is stopped before re-sorting, so an open editor does not stay on a row
				// that the sort moves.
				if (header.getTable().isEditing()) {
					header.getTable().getCellEditor().stopCellEditing();
				}
	
				int order = sorter.getSortOrder(index0);
	
				// A sort order of 1 means descending (asc is false); any other value means
				// ascending.
				boolean asc = (1 == order)? false : true;
				
				((ParentEntryModel) header.getTable().getModel())
						.toggleSort(modelIndex, asc);
				
				header.repaint();
			}
		}
	}// ~mouseClicked

    @Override
    public final void mousePressed(final MouseEvent e) {
		if (DesktopOpener.isContextClick(e)) {
		    chooser.rebuildColumnMenu();
		    // The menu is rebuilt just before it is shown, so it reflects the current columns.
		    chooser.columnPopup.show(e.getComponent(), e.getX(), e.getY());
		}
    }// ~mousePressed

	@Override
	public final void mouseReleased(final MouseEvent e) {
	}

}
