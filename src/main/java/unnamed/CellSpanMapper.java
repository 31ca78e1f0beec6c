package unnamed;

/**
 * Tells a SpanTable which cells of a row are merged: a row whose span is greater
 * than one shows its first cells merged into one.
 */
public interface CellSpanMapper {
    /**
     * @return the number of columns the first cell of the row covers (1 = no merge)
     */
    public int getColumnSpan(int row);

    /**
     * @return the column whose cell is shown at the given column of the row
     */
    public int resolveColumn(int row, int column);
}
