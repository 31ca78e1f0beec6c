/*
 * Fills a LogDialog's line list from a log file. valueChanged records the File of a selected leaf
 * in the dialog and calls showLines. showLines clears the list and keeps each line that contains
 * the dialog's search text, ignoring case. It then writes the file name and the match count to the
 * status label.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

import resources.bundle.StringUtil;

/**
 * Shows the lines of the selected log file (those containing the search text).
 */
final class TreeSelectionHandler implements TreeSelectionListener {
    private LogDialog dialog;

    TreeSelectionHandler(LogDialog dialog) {
        this.dialog = dialog;
    }

    public final void valueChanged(TreeSelectionEvent e) {
        if (e.getPath() == null) {
            return;
        }
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.getPath().getLastPathComponent();
        // Folder nodes, and leaves holding something other than a File, are ignored, so
        // selectedFile keeps its earlier value.
        if (node.isLeaf() && node.getUserObject() instanceof File) {
            dialog.selectedFile = (File) node.getUserObject();
            showLines(dialog);
        }
    }

    /**
     * Loads the lines of the selected file that contain the search text.
     */
    static void showLines(LogDialog dialog) {
        // Cleared first, so a missing selection or a missing file leaves an empty list instead of
        // stale lines.
        dialog.logListModel.clear();
        if (dialog.selectedFile == null) {
            return;
        }
        if (!dialog.selectedFile.exists()) {
            dialog.statusLabel.setText(dialog.selectedFile.getName() + ": " + StringUtil.tran("No logs"));
            return;
        }
        // Both sides are lowered, so the match ignores case; an empty search text matches every
        // line.
        String search = dialog.searchText.toLowerCase();
        int count = 0;
        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader(dialog.selectedFile));
            String line;
            while ((line = in.readLine()) != null) {
                if (line.toLowerCase().indexOf(search) >= 0) {
                    dialog.logListModel.insert(count++, line);
                }
            }
        } catch (IOException ex) {
            // On a read error, the lines already inserted stay in the list, and the status shows
            // the exception message instead of a count.
            dialog.statusLabel.setText(ex.getMessage());
            return;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ex) {
                }
            }
        }
        dialog.statusLabel.setText(dialog.selectedFile.getName() + ": " + count + " " + StringUtil.tran("lines"));
    }
}
