/*
 * The folder scan, filtering and sort run on this thread. The list of kept files and the tree
 * model are changed afterwards in a single Swing thread task, which ends with the callback.
 * dialog.fileComparator decides the order, and the history number of GlobalOption decides how many
 * files are kept.
 */
package unnamed;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Lists the transfer (*.tran) and synchronize (*.sync) reports of a folder, keeps the
 * newest ones (history number of the options) and adds them as leaves under the node.
 */
final class LogTransferThread extends Thread {
    private LogDialog dialog;
    private DefaultMutableTreeNode parent;
    private File dir;
    private LogCallback callback;

    LogTransferThread(LogDialog dialog, DefaultMutableTreeNode parent, File dir, LogCallback callback) {
        this.dialog = dialog;
        this.parent = parent;
        this.dir = dir;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // listFiles returns null when dir is not a readable directory; that case is treated as an
        // empty folder.
        File[] files = dir.listFiles();
        if (files == null) {
            files = new File[0];
        }
        List list = new java.util.ArrayList();
        for (int i = 0; i < files.length; i++) {
            String name = files[i].getName();
            if (files[i].isFile() && (name.endsWith(".tran") || name.endsWith(".sync"))
                    && !files[i].equals(dialog.selectedFile)) {
                list.add(files[i]);
            }
        }
        File[] sorted = (File[]) list.toArray(new File[list.size()]);
        Arrays.sort(sorted, dialog.fileComparator);
        // With 12 reports and a history number of 10, the first 10 after the sort are kept; a
        // history number of 0 or less keeps none.
        final int count = Math.min(sorted.length, GlobalOption.getInstance().getHistoryNumber());
        // A final reference is needed so the anonymous Runnable can read the array.
        final File[] kept = sorted;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                dialog.logFiles.clear();
                for (int i = 0; i < count; i++) {
                    dialog.logFiles.add(kept[i]);
                    // Each new node goes after the existing children, so the nodes keep the sorted
                    // order.
                    dialog.treeModel.insertNodeInto(new DefaultMutableTreeNode(kept[i]), parent, parent.getChildCount());
                }
                // The callback runs inside the same task, after the inserts, so it can expand and
                // select the new nodes.
                callback.run();
            }
        });
    }
}
