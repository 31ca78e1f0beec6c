package unnamed;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * A table whose rows may merge cells: the CellSpanMapper tells for each row how many
 * columns its first cell covers and which column a cell belongs to.
 */
public class SpanTable extends JTable {
    private CellSpanMapper spans;

    public SpanTable(CellSpanMapper spans, TableModel model) {
        super(model);
        this.spans = spans;
        setUI(new SpanTableUI());
        getTableHeader().setReorderingAllowed(false);
    }

    @Override
    public Rectangle getCellRect(int row, int column, boolean includeSpacing) {
        Rectangle rect = super.getCellRect(row, column, includeSpacing);
        if (spans == null || row < 0 || row >= getRowCount() || column < 0) {
            return rect;
        }
        int span = spans.getColumnSpan(row);
        int anchor = spans.resolveColumn(row, column);
        if (span <= 1 || column >= anchor + span) {
            return rect;
        }
        Rectangle merged = super.getCellRect(row, anchor, includeSpacing);
        int last = Math.min(anchor + span, getColumnCount()) - 1;
        return merged.union(super.getCellRect(row, last, includeSpacing));
    }

    @Override
    public int columnAtPoint(Point point) {
        int column = super.columnAtPoint(point);
        int row = rowAtPoint(point);
        if (spans == null || row < 0 || column < 0) {
            return column;
        }
        return spans.resolveColumn(row, column);
    }

    /**
     * Paints every cell once, a merged cell over all its columns.
     */
    private static final class SpanTableUI extends BasicTableUI {
        @Override
        public void paint(Graphics g, JComponent c) {
            Rectangle clip = g.getClipBounds();
            int rowCount = table.getRowCount();
            if (rowCount == 0 || table.getColumnCount() == 0) {
                return;
            }
            int firstRow = table.rowAtPoint(new Point(0, clip.y));
            int lastRow = table.rowAtPoint(new Point(0, clip.y + clip.height - 1));
            if (firstRow < 0) {
                firstRow = 0;
            }
            if (lastRow < 0) {
                lastRow = rowCount - 1;
            }
            SpanTable spanTable = (SpanTable) table;
            for (int row = firstRow; row <= lastRow; row++) {
                for (int column = 0; column < table.getColumnCount(); column++) {
                    if (spanTable.spans != null && spanTable.spans.resolveColumn(row, column) != column) {
                        continue;
                    }
                    Rectangle rect = table.getCellRect(row, column, true);
                    if (!rect.intersects(clip)
                            || (table.isEditing() && table.getEditingRow() == row && table.getEditingColumn() == column)) {
                        continue;
                    }
                    TableCellRenderer renderer = table.getCellRenderer(row, column);
                    Component component = table.prepareRenderer(renderer, row, column);
                    rendererPane.paintComponent(g, component, table, rect.x, rect.y, rect.width, rect.height, true);
                }
            }
            rendererPane.removeAll();
        }
    }
}
