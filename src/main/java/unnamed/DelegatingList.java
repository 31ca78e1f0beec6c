package unnamed;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.TransferHandler;

/**
 * A list that hands row lookup, painting and drag handling over to the
 * chooser's table.
 */
final class DelegatingList extends JList {
	/**
	 * Assigned after super(model) returns, so overrides called from the JList constructor see null
	 * and fall back to the list itself.
	 */
	private JTable table;

    /**
     * @param chooser
     * 		chooser whose table receives the delegated calls
     * @param model
     * 		list model
     */
    DelegatingList(final FileChooserPanel chooser, final ListModel model) {
    	super(model);
    	
    	this.table = chooser.fileTable;
    }

    /**
     * Convert a mouse location to a list index. Overridden here to delegate
     * the work to the associated table.
     * 
     * @param loc
     *            a point in the list's coordinate space
     * @return the index into the list that contains the supplied point
     */
    @Override
    public final int locationToIndex(Point loc) {
	// Returns -1 when the point lies outside every row, as JTable.rowAtPoint does.
	return table.rowAtPoint(loc);
    }

    /**
     * Returns the bounding rectangle for a range spanning two row indices.
     * Overridden here to delegate the work to the associated table.
     * 
     * @param index0
     *            the starting row index
     * @param index1
     *            the ending row index
     * @return a rectangle occupying the space indicated by the two rows
     */
    @Override
    public final Rectangle getCellBounds(int index0, int index1) {
	// Both rectangles come from column 0, so the bounds cover only the first column's width.
	return table.getCellRect(index0, 0, false).union(table.getCellRect(index1, 0, false));
    }

    /**
     * Returns the value in the first column of the table's selected row.
     * 
     * @return the value currently selected
     */
    @Override
    public final Object getSelectedValue() {
	return table.getValueAt(table.getSelectedRow(), 0);
    }

    @Override
    public final Component add(Component c) {
	// Text fields are added to the table so they share the table's coordinates; any other
	// component stays on the list.
	if (c instanceof JTextField)
	    return table.add(c);
	else
	    return super.add(c);
    }

    @Override
    public final void repaint() {
	// Null only during construction; repaint then does nothing.
	if (table != null)
	    table.repaint();
    }

    @Override
    public final TransferHandler getTransferHandler() {
	if (table != null)
	    return table.getTransferHandler();
	else
	    return super.getTransferHandler();
    }

    @Override
    public final void setTransferHandler(TransferHandler th) {
	if (table != null)
	    table.setTransferHandler(th);
	else
	    super.setTransferHandler(th);
    }

    @Override
    public final boolean getDragEnabled() {
	if (table != null)
	    return table.getDragEnabled();
	else
	    return super.getDragEnabled();
    }

    @Override
    public final void setDragEnabled(boolean b) {
	if (table != null)
	    table.setDragEnabled(b);
	else
	    super.setDragEnabled(b);
    }
}
