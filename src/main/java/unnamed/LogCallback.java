/*
 * Runs on the Swing thread after LogTransferThread has inserted the report nodes. It expands
 * transferLogsNode and selects the first child whose file equals dialog.selectedFile; if none
 * matches, the selection is left as it was.
 */
package unnamed;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Runs when the log files are listed: shows them and selects the current log file.
 */
final class LogCallback implements Runnable {
    private LogDialog dialog;

    LogCallback(LogDialog dialog) {
        this.dialog = dialog;
    }

    public final void run() {
        DefaultMutableTreeNode node = dialog.transferLogsNode;
        dialog.logTree.expandPath(new TreePath(node.getPath()));
        for (int i = 0; i < node.getChildCount(); i++) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(i);
            // Children with no user object are skipped; File.equals compares the paths.
            if (child.getUserObject() != null && child.getUserObject().equals(dialog.selectedFile)) {
                dialog.logTree.setSelectionPath(new TreePath(child.getPath()));
                break;
            }
        }
    }
}
