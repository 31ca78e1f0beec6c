package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

/**
 * The transfer queue: table model of the queue panel and the single source of work for the
 * transfer threads. Holds the task dependencies (TaskTableModel), saves and loads queue files
 * and writes one result line per finished or failed item to the transfer log
 * reports/&lt;queue id&gt;.tran.
 */
public class TransferQueue extends TaskTableModel {
    private static Log log = LogFactory.getLog(TransferQueue.class);

    /** Progress report interval hint (bytes) given to the sessions. */
    public static long DEFAULT_INTERVAL = 0xFFFF;
    /** Item count from which the status bar shows "n+". */
    public static int multiItemThreshold = 1000;

    /** Minimum time between two progress refreshes of the table. */
    private static final long REFRESH_DELAY = 500;

    /** The TransferItems of the queue. */
    public List items = Collections.synchronizedList(new ArrayList());

    private QueuePanel owner;
    /**
     * Creation time in milliseconds; it names the transfer log file <queueId>.tran.
     */
    private long queueId = System.currentTimeMillis();
    /**
     * Time of the last refresh. notifyProgress posts nothing until REFRESH_DELAY ms have passed
     * since it.
     */
    private long lastRefresh = 0;
    /**
     * Bytes counted since intervalStart. updateStatus turns them into a speed and resets both.
     */
    private long intervalBytes = 0;
    private long intervalStart = System.currentTimeMillis();
    /**
     * Opened on the first logged item and kept open until closeLog.
     */
    private PrintWriter logWriter = null;

    /**
     * @param owner queue panel, null for a preview model (RestoreQueueDialog)
     */
    public TransferQueue(QueuePanel owner) {
        this.owner = owner;
    }

    @Override
    public int getRowCount() {
        // called by the DefaultTableModel constructor before items exists
        return items == null ? 0 : items.size();
    }

    @Override
    public int getColumnCount() {
        return AppContext.columnNames.length;
    }

    @Override
    public String getColumnName(int column) {
        return AppContext.columnNames[column];
    }

    @Override
    public Class getColumnClass(int column) {
        return TransferItem.class;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }

    @Override
    public Object getValueAt(int row, int column) {
        // Locked on the list so the size check and the get see the same list while transfer
        // threads change it. A row past the end gives null.
        synchronized (items) {
            return row < items.size() ? items.get(row) : null;
        }
    }

    public final List getItems() {
        return items;
    }

    /**
     * @return the id of this queue (a timestamp); names the crash recovery and transfer log files
     */
    public final long getQueueId() {
        return queueId;
    }

    /**
     * Appends TransferItems to the queue.
     */
    public final synchronized void addItems(Object[] newItems) {
        for (int i = 0; i < newItems.length; i++) {
            TransferItem item = (TransferItem) newItems[i];
            // Task items are registered with the task model before they enter the list.
            if (item instanceof TaskItem) {
                addTask((TaskItem) item);
            }
            items.add(item);
        }
        refresh();
    }

    /**
     * Puts the items a processed item expands to (a folder's entries, a sync item's operations, a renamed
     * copy) in its place; a parent that must run again after them is passed among them (folder delete).
     */
    public final synchronized void addChildItems(TransferItem parent, Object[] children) {
        requeueWith(parent, children);
    }

    /**
     * Replaces an item by other items at its position.
     */
    public final synchronized void requeueWith(TransferItem item, Object[] replacements) {
        // An item no longer in the list has its replacements appended at the end instead.
        int index = items.indexOf(item);
        if (index < 0) {
            addItems(replacements);
            return;
        }
        items.remove(index);
        // Replacements keep their order: with the item at row 4 and three replacements, they take
        // rows 4, 5 and 6.
        for (int i = 0; i < replacements.length; i++) {
            items.add(index + i, replacements[i]);
        }
        refresh();
    }

    /**
     * Removes a processed item from the queue; its task is released and the result logged.
     */
    public final synchronized void finishItem(TransferItem item) {
        // The log line is written first, while the item still holds its final state.
        writeLog(item);
        items.remove(item);
        // Only items whose transfer id is registered release a task.
        if (item.getTransferId() != null && tasksById.containsKey(item.getTransferId())) {
            releaseTask(item);
        }
        // The item is unlocked only after it has left the list and its task has been released.
        item.unlock();
        refresh();
    }

    /**
     * Removes the items at the given rows; items being processed stay.
     */
    public final synchronized void removeItems(int[] rows) {
        // Items are collected first and removed afterwards, so removing does not shift the rows
        // still to be read.
        List removed = new ArrayList();
        for (int i = 0; i < rows.length; i++) {
            // Rows past the end are ignored.
            if (rows[i] < items.size()) {
                TransferItem item = (TransferItem) items.get(rows[i]);
                // Locked items are being processed and stay in the queue.
                if (!item.isLocked()) {
                    removed.add(item);
                }
            }
        }
        removeAll(removed);
    }

    /**
     * Removes all items in the given state.
     */
    public final synchronized void removeByStatus(int state) {
        List removed = new ArrayList();
        for (int i = 0; i < items.size(); i++) {
            TransferItem item = (TransferItem) items.get(i);
            // Locked items are kept even when they are in the matching state.
            if (item.getState() == state && !item.isLocked()) {
                removed.add(item);
            }
        }
        removeAll(removed);
    }

    private void removeAll(List removed) {
        for (int i = 0; i < removed.size(); i++) {
            TransferItem item = (TransferItem) removed.get(i);
            items.remove(item);
            if (item.getTransferId() != null && tasksById.containsKey(item.getTransferId())) {
                releaseTask(item);
            }
        }
        refresh();
    }

    /**
     * Sets the items at the given rows that are in state from to state to.
     */
    public final synchronized void changeStatus(int[] rows, short from, short to) {
        for (int i = 0; i < rows.length; i++) {
            if (rows[i] < items.size()) {
                TransferItem item = (TransferItem) items.get(rows[i]);
                // Only items still in state from change. Their attempt count is reset, so a
                // changed item starts again from zero.
                if (item.getState() == from && !item.isLocked()) {
                    item.setState(to);
                    item.resetAttempts();
                }
            }
        }
        refresh();
    }

    /**
     * Sets all items in state from to state to.
     */
    public final synchronized void changeAllStatus(short from, short to) {
        for (int i = 0; i < items.size(); i++) {
            TransferItem item = (TransferItem) items.get(i);
            if (item.getState() == from && !item.isLocked()) {
                item.setState(to);
                item.resetAttempts();
            }
        }
        refresh();
    }

    /**
     * Moves the items at the given rows: 0 up, 1 down, 2 to the top, 3 to the bottom.
     */
    public final synchronized void moveItems(int[] rows, int op) {
        if (rows.length == 0) {
            return;
        }
        // Sorted on a copy so the caller's array stays untouched; first and last are the lowest
        // and highest rows.
        int[] sorted = (int[]) rows.clone();
        Arrays.sort(sorted);
        List moved = new ArrayList();
        for (int i = 0; i < sorted.length; i++) {
            if (sorted[i] < items.size()) {
                moved.add(items.get(sorted[i]));
            }
        }
        if (moved.isEmpty()) {
            return;
        }
        int first = sorted[0];
        int last = sorted[sorted.length - 1];
        // Non-adjacent rows end up as one block, in their old order.
        items.removeAll(moved);
        int index;
        switch (op) {
        case 0:
            // Up: the block starts one row above its first row, or at 0. Rows 2 and 3 move to 1
            // and 2.
            index = Math.max(0, first - 1);
            break;
        case 1:
            // Down: with six items, moving rows 2 and 3 leaves four; index = min(4, 3 - 2 + 2) =
            // 3, so they land on rows 3 and 4.
            index = Math.min(items.size(), last - moved.size() + 2);
            break;
        case 2:
            index = 0;
            break;
        // Any op other than 0, 1 or 2 moves the block to the bottom.
        default:
            index = items.size();
            break;
        }
        items.addAll(index, moved);
        refresh();
        // A preview model has no panel. Otherwise the moved block stays selected at its new rows.
        if (owner != null) {
            owner.getQueueTable().clearSelection();
            owner.getQueueTable().addRowSelectionInterval(index, index + moved.size() - 1);
        }
    }

    /**
     * Removes all items that are not being processed.
     */
    public final synchronized void clear() {
        List removed = new ArrayList();
        for (int i = 0; i < items.size(); i++) {
            TransferItem item = (TransferItem) items.get(i);
            if (!item.isLocked()) {
                removed.add(item);
            }
        }
        removeAll(removed);
    }

    /**
     * Refreshes the table and the status bar on the event thread.
     */
    public final void refresh() {
        // Marked as refreshed so notifyProgress does not repaint again right after a full refresh.
        lastRefresh = System.currentTimeMillis();
        // The refresh runs later on the event thread, so callers on transfer threads return at
        // once.
        SwingUtilities.invokeLater(new TableRefreshTask(this, 0));
    }

    /**
     * Refreshes at most every REFRESH_DELAY ms while data flows: the rows are repainted, the selection stays.
     */
    public final void notifyProgress() {
        // At most one repaint is posted per REFRESH_DELAY (500 ms); calls in between post nothing.
        if (System.currentTimeMillis() - lastRefresh > REFRESH_DELAY) {
            lastRefresh = System.currentTimeMillis();
            SwingUtilities.invokeLater(() -> {
                fireTableRowsUpdated(0, getRowCount() - 1);
                updateStatus();
            });
        }
    }

    /**
     * Sorts the items with the comparator on the event thread.
     */
    public final void sort(java.util.Comparator comparator) {
        SwingUtilities.invokeLater(new TableSortTask(this, comparator, 0));
    }

    /**
     * Counts transferred bytes for the speed display.
     */
    public final synchronized void addBytes(long bytes) {
        // Bytes are counted even without a panel; updateStatus turns them into a speed.
        intervalBytes += bytes;
        TransferStatusPanel panel = AppContext.getInstance().getTransferStatusPanel();
        // A preview model feeds nothing to the status panel.
        if (owner != null && panel != null) {
            panel.addBytes(bytes);
        }
    }

    /**
     * Puts item count, remaining bytes and speed into the status bar; the queue actions follow the queue's state.
     */
    public final synchronized void updateStatus() {
        TransferStatusPanel panel = AppContext.getInstance().getTransferStatusPanel();
        // There is nothing to show for a preview model or before the status panel exists.
        if (owner == null || panel == null) {
            return;
        }
        owner.updateMenuState();
        long count = 0;
        long bytes = 0;
        // Counting stops at multiItemThreshold (1000) items, so the byte total covers only those
        // items and the bar can show "1000+".
        for (int i = 0; i < items.size() && count < multiItemThreshold; i++) {
            TransferItem item = (TransferItem) items.get(i);
            // Items in state 4 are left out of both count and bytes; writeLog logs that state as
            // an error.
            if (item.getState() != 4) {
                count++;
                long size = item.getFileSize();
                // Sizes of 0 or less are skipped. max stops an item that sent more than its size
                // from lowering the total.
                if (size > 0) {
                    bytes += Math.max(0, size - item.getTransferredBytes());
                }
            }
        }
        long now = System.currentTimeMillis();
        // Speed is recomputed at most once a second: 3,000,000 bytes over 1,500 ms give 2,000,000
        // bytes per second. Between updates, intervalBytes keeps growing.
        if (now - intervalStart >= 1000) {
            double speed = intervalBytes * 1000.0 / (now - intervalStart);
            panel.setSpeed(speed);
            panel.setEstimateSpeed(speed);
            intervalBytes = 0;
            intervalStart = now;
        }
        panel.setCount(count);
        panel.setByteCount(bytes);
        panel.updateStatus();
    }

    /**
     * Saves the queue: one line per item, "state|bytes|source|target|options",
     * an entry written as "siteId|path".
     */
    public final synchronized void save(FileEntry file) throws IOException {
        PrintWriter out = new PrintWriter(new OutputStreamWriter(
                new FileOutputStream(file.getCanonicalPath()), "UTF-8"));
        try {
            for (int i = 0; i < items.size(); i++) {
                TransferItem item = (TransferItem) items.get(i);
                // An item in state 1 is saved as state 2, so no item is restored in state 1.
                short state = item.getState() == 1 ? 2 : item.getState();
                // Fields are separated by tabs: state, bytes, source site id, source path, target
                // site id, target path and options, seven in all.
                out.println(state + "\t" + item.getTransferredBytes() + "\t"
                        + entryString(item.getSourceSite()) + "\t"
                        + entryString(item.getTargetSite()) + "\t" + item.toOptionString());
            }
        } finally {
            out.close();
        }
    }

    /**
     * Appends the items of a queue file.
     */
    public final void load(FileEntry file) throws IOException {
        // Lines are parsed into a list first and added in one addItems call, which holds the queue
        // lock only for the add.
        BufferedReader in = new BufferedReader(new InputStreamReader(
                new FileInputStream(file.getCanonicalPath()), "UTF-8"));
        List loaded = new ArrayList();
        try {
            String line;
            while ((line = in.readLine()) != null) {
                String[] f = line.split("\t", -1);
                // Lines with fewer than seven fields are skipped. Splitting with -1 keeps trailing
                // empty fields, such as an empty option string.
                if (f.length < 7) {
                    continue;
                }
                // f[0] is parsed with 2 as the fallback state and f[1] with 0 as the fallback byte
                // count.
                TransferItem item = TransferItem.create(
                        DateParser.parseShort(f[0], (short) 2),
                        toEntry(f[2], f[3]), toEntry(f[4], f[5]),
                        DateParser.parseLong(f[1], 0L), f[6]);
                loaded.add(item);
            }
        } finally {
            in.close();
        }
        addItems(loaded.toArray());
    }

    private static String entryString(FileEntry entry) {
        if (entry == null) {
            // A missing entry writes two empty fields, which keeps the line at seven fields.
            // toEntry turns the empty site id back into null.
            return "\t";
        }
        return entry.getSiteId() + "\t" + entry.getCanonicalPath();
    }

    private static FileEntry toEntry(String siteId, String path) {
        if (siteId.length() == 0) {
            return null;
        }
        // Local paths go through fromPath first and fall back to a plain File. Other site ids are
        // looked up and built as FtpFile.
        if (siteId.equals(LocalSite.getLocalSiteId())) {
            FileEntry entry = FileEntry.fromPath(path);
            return entry != null ? entry : FileEntry.fromFile(new File(path));
        }
        return FtpFile.forSite(AppContext.getInstance().getSite(siteId), path);
    }

    /**
     * Writes the buffered transfer log lines to disk.
     */
    public final synchronized void flushLog() {
        if (logWriter != null) {
            logWriter.flush();
        }
    }

    /**
     * Closes the transfer log at exit.
     */
    public final synchronized void closeLog() {
        if (logWriter != null) {
            logWriter.close();
            logWriter = null;
        }
    }

    /**
     * Appends the result of an item to reports/&lt;queue id&gt;.tran.
     */
    private void writeLog(TransferItem item) {
        // Preview models write no log.
        if (owner == null) {
            return;
        }
        try {
            if (logWriter == null) {
                File dir = AppPaths.getReportsDir();
                dir.mkdirs();
                // Opened in append mode, so reopening after closeLog adds to the same file.
                logWriter = new PrintWriter(new FileWriter(new File(dir, queueId + ".tran"), true));
            }
            // failed lines start with "Error" (ErrorHighlightRenderer marks them in LogDialog)
            logWriter.println((item.getState() == 4 ? StringUtil.tran("Error") : StringUtil.tran("ok")) + " "
                        + AppContext.getInstance().getDateTimeFormat().format(new Date()) + " "
                        + item.getActionLabel() + ": "
                        + (item.getSourceSite() != null ? item.getSourceSite().getAbsolutePath() : "")
                        + (item.getTargetSite() != null ? " -> " + item.getTargetSite().getAbsolutePath() : ""));
            // Flushed after every line so the file is current even if the program stops without
            // closeLog.
            logWriter.flush();
        } catch (IOException e) {
            // A log failure is only reported; the item is finished anyway.
            log.error("Transfer log not written: " + e.getMessage());
        }
    }
}
