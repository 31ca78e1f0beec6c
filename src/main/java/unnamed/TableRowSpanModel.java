package unnamed;

/**
 * The row span provider implementation for the sync diff table.
 */
final class TableRowSpanModel implements CellSpanMapper {
    
    /**
     * The SyncDirectoriesDialog this TableRowSpanModel operates in
     */
    private SyncDirectoriesDialog owner;
    
    /**
     * Create a new instance of TableRowSpanModel
     */
    TableRowSpanModel(SyncDirectoriesDialog owner) {
        this.owner = owner;
    }
    
    /**
     * A String in column 0 marks a row that spans all COMPARE_SYMBOLS columns; every other row
     * keeps single cells.
     */
    public final int getColumnSpan(int viewRow) {
        Object data = this.owner.table.getValueAt(viewRow, 0);
        if ((data != null) && (data instanceof String)) {
            return SyncDirectoriesDialog.COMPARE_SYMBOLS.length;
        }
        return 1;
    }

    /**
     * In a spanning row every column resolves to 0, so the merged cell draws from the first cell.
     */
    public final int resolveColumn(int viewRow, int viewColumn) {
        Object data = this.owner.table.getValueAt(viewRow, 0);
        if ((data != null) && (data instanceof String)) {
            return 0;
        }
        return viewColumn;
    }
    
}
