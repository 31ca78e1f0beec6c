/*
 * The default renderer sets the icon, colours and text. For a File node, the text is then replaced
 * by the file name and its modification time, formatted with the date format of GlobalOption.
 */
package unnamed;

import java.awt.Component;
import java.io.File;
import java.util.Date;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Shows a log file node as its name and date.
 */
final class LogTreeCellRenderer extends DefaultTreeCellRenderer {
    LogTreeCellRenderer(LogDialog dialog) {
    }

    @Override
    public final Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
            boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // super has to run first: it sets the text from the node's value, and that text is
        // replaced below.
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        Object o = ((DefaultMutableTreeNode) value).getUserObject();
        if (o instanceof File) {
            File file = (File) o;
            // An existing "a.tran" shows as "a.tran (" plus its formatted time plus ")"; a file
            // that no longer exists shows only its name.
            setText(file.getName() + (file.exists()
                    ? " (" + GlobalOption.getInstance().getDateTimeFormat().format(new Date(file.lastModified())) + ")" : ""));
        }
        return this;
    }
}
