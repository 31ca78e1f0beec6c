/*
 * Makes every fourth row, starting at row 0, a single cell that spans all four columns and maps to
 * column 0; other rows keep single cells.
 */
package unnamed;

final class QueuePropertiesRowSpanModel implements CellSpanMapper {

    QueuePropertiesRowSpanModel(QueuePropertiesDialog dialog) {
    }

    public final int getColumnSpan(int rowIndex) {
        return (rowIndex % 4) == 0? 4 : 1;
    }

    public final int resolveColumn(int rowIndex, int columnIndex) {
        return (rowIndex % 4) == 0? 0 : columnIndex;
    }
}
