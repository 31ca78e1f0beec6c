/*
 * The JList is built on the table model's list model and is given the browser's selection model,
 * so list selection mirrors table rows. Row lookup, cell bounds and the selected value are read
 * from the table's column 0, while repaint, transfer handler and drag settings go to the table
 * when it is set and otherwise fall back to JList.
 */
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
 * List view over the browser's file table; locations, painting and drag
 * support are handed to the table.
 */
final class TableBackedList extends JList {
    private JTable table;
    private FileBrowserPanel browser;

    TableBackedList(FileBrowserPanel browser, ListModel model) {
        super(model);
        this.browser = browser;
        // Any override that runs during super(model) still sees a null table, because fields are
        // assigned only after the superclass constructor returns.
        table = this.browser.fileTable;
    }

    @Override
    public final int locationToIndex(Point location) {
        return table.rowAtPoint(location);
    }


    @Override
    public final Rectangle getCellBounds(int i, int i1) {
        // The bounds are the union of the column-0 cell rectangles of both rows, so the range from
        // i to i1 is covered.
        return table.getCellRect(i, 0, false).union(table.getCellRect(i1, 0,  false));
    }

    @Override
    public final Object getSelectedValue() {
        return table.getValueAt(table.getSelectedRow(), 0);
    }

    @Override
    public final Component add(Component value) {
        // Text fields are added to the table instead, so they appear over its cells.
        if (value instanceof JTextField) {
            return table.add(value);
        }
        return super.add(value);
    }


    @Override
    public final void repaint() {
        if (table != null)
            table.repaint();
    }

    @Override
    public final TransferHandler getTransferHandler() {
        if (table != null)
            return table.getTransferHandler();
        return super.getTransferHandler();
    }

    @Override
    public final void setTransferHandler(TransferHandler newHandler) {
        if (table != null)
            table.setTransferHandler(newHandler);
        else
            super.setTransferHandler(newHandler);
    }

    @Override
    public final boolean getDragEnabled() {
        if (table != null)
            return table.getDragEnabled();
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
