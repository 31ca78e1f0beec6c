/*
 * Counts files, folders and remaining bytes in the queue and shows them as a read-only four-column
 * table. The constructor starts a thread that calls refreshCounts. That method adds each non-null,
 * labelled item to a grand total and to a matrix for its action label, then sorts the labels and
 * fires a data change. Rows come in blocks of four: a header row, then the queue, failed and
 * selected rows. The first block is for All, followed by one block per label when there are two or
 * more labels.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import javax.swing.table.DefaultTableModel;

import resources.bundle.StringUtil;

final class QueuePropertiesTableModel extends DefaultTableModel {

    /**
     * Labels for the three detail rows of each block, indexed by row%4 minus one.
     */
    private String[] columnNames = new String[] {
        StringUtil.tran("Queue"),
        StringUtil.tran("Failed"),
        StringUtil.tran("Selected")
    };

    /**
     * Maps each action label to its own 3x3 matrix, laid out like totals.
     */
    private Hashtable counts = new Hashtable();

    /**
     * Action labels in sorted order; position i supplies the block that starts at row 4*(i+1).
     */
    private List keys = new ArrayList();

    /**
     * Grand totals: the first index is the group (0 for other items, 1 for items in state 4, 2 for
     * selected rows), and the second index is files, folders or remaining bytes.
     */
    private long[][] totals = new long[3][3];

    private QueuePropertiesDialog dialog;

    private static void clearMatrix(long matrix[][]) {
        for (int i=0; i<matrix.length; i++) {
            for (int j=0; j<matrix[i].length; j++) {
                matrix[i][j] = 0L;
            }
        }
    }

    protected final void refreshCounts() {
        List olist = this.dialog.queue.getQueueModel().getItems();
        synchronized (this.dialog.queue.getQueueModel()) {
            for (int i = 0; i < olist.size(); i++) {
                TransferItem item = (TransferItem)olist.get(i);
                if (item == null) continue;
                String type = item.getActionLabel();
                if (type == null) continue;
                long[][] matrix = (long[][]) counts.get(type);
                if (matrix == null) {
                    matrix = new long[3][3];
                    clearMatrix(matrix); // initial
                    counts.put(type, matrix);
                }
                // Items in state 4 go to group 1, which getValueAt labels Failed; all other items
                // go to group 0, labelled Queue.
                if (item.getState() == 4) {
                    if (item.getSourceSite().isDirectory()) {
                        totals[1][1]++;
                        matrix[1][1]++;
                    } else {
                        // Only the bytes still to transfer are counted; for example, a 1000-byte
                        // file with 300 bytes sent adds 700.
                        long size = item.getSourceSite().getSize()
                                - item.getTransferredBytes();
                        totals[1][0]++;
                        totals[1][2] += size;
                        matrix[1][0]++;
                        matrix[1][2] += size;
                    }
                } else {
                    if (item.getSourceSite().isDirectory()) {
                        totals[0][1]++;
                        matrix[0][1]++;
                    } else {
                        long size = item.getSourceSite().getSize()
                                - item.getTransferredBytes();
                        totals[0][0]++;
                        totals[0][2] += size;
                        matrix[0][0]++;
                        matrix[0][2] += size;
                    }
                }
            }

            // Selected rows are counted again in group 2, on top of their group 0 or 1 tally, and
            // the selected row indexes are used directly as list positions.
            int[] selectedRows = this.dialog.queue.queueTable.getSelectedRows();
            for (int k=0; k<selectedRows.length; k++) {
                // An out-of-range row is logged and ends the loop, so any later selections are not
                // counted.
                if (selectedRows[k] >= olist.size()) {
                    QueuePropertiesDialog.log.error(
                            "selected row bigger than the queue size");
                    break;
                }
                TransferItem item = (TransferItem)olist.get(selectedRows[k]);
                if (item == null) continue;
                String type = item.getActionLabel();
                if (type == null) continue;
                long[][] matrix = (long[][]) counts.get(type);
                if (matrix == null) {
                    matrix = new long[3][3];
                    clearMatrix(matrix); // initial
                    counts.put(type, matrix);
                }
                if (item.getSourceSite().isDirectory()) {
                    totals[2][1]++;
                    matrix[2][1]++;
                } else {
                    long size = item.getSourceSite().getSize()
                        - item.getTransferredBytes();
                    totals[2][0]++;
                    totals[2][2] += size;
                    matrix[2][0]++;
                    matrix[2][2] += size;
                }
            }
        }

        Set set = counts.keySet();
        this.keys.clear();
        this.keys.addAll(set);
        Collections.sort(keys);
        this.fireTableDataChanged();
    }

    /**
     * The refresh runs on a new thread, so the table stays empty until refreshCounts fires its
     * data-change event.
     */
    public QueuePropertiesTableModel(QueuePropertiesDialog dialog) {
        super();
        this.dialog = dialog;

        QueuePropertiesRefreshTask refresher = new QueuePropertiesRefreshTask(this, dialog);
        Thread refreshRunner;
        (refreshRunner = new Thread(refresher)).start();
    }

    public final int getRowCount() {
        if (keys == null || keys.size() == 0) {
            return 0;
        } else if(keys.size() <= 1) { // a single type is shown by the "All" block alone
            return 4;
        }
        // One All block plus one block per label; for example, three labels give 16 rows.
        return 4 * (keys.size() + 1);
    }

    public final int getColumnCount() {
        return 4;
    }

    public final String getColumnName(int column) {
        return QueuePropertiesDialog.columnNames[column];
    }

    public final Class getColumnClass(int columnIndex) {
        return String.class;
    }

    public final boolean isCellEditable(int row, int column) {
        return false;
    }

    /**
     * Splits the row into state = row%4 and index = row/4-1; row 5 gives state 1 and index 0, the
     * Queue row of the first label.
     */
    public final Object getValueAt(int row, int column) {
        int state = row%4;
        int index = row/4-1;
        if (column == 0) {
            if (state == 0) {
                if (index<0) {
                    return StringUtil.tran("All");
                } else {
                    return keys.get(index);
                }
            } else {
                return columnNames[state-1];
            }
        } else {
            if (state == 0) {
                return "";
            }
            // Index -1 (the All block) reads totals, and every other block reads its label's
            // matrix.
            long[][] matrix = totals;
            if (index >= 0) {
                matrix = (long[][]) counts.get((String) keys.get(index));
            }
                              
            if (matrix == null) {
                QueuePropertiesDialog.log.error("Item Property Matrix not found!");
                matrix = new long[3][3];
            }
            // Columns 1 to 3 map to matrix entries 0 to 2, so only column 3 holds bytes and is
            // formatted as a size.
            if (column == 3) {
                return DialogUtil.formatByteSize(matrix[state-1][column-1]);
            } else {
                return String.valueOf(matrix[state-1][column-1]);
            }
        }
    }
}
