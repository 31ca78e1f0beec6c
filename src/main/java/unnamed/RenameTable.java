/*
 * Table model for the chooser's listing that turns an edit of the name column into a rename.
 * setValueAt builds the target entry in the same parent folder and resolves a clash with an
 * existing entry through dialogs. It then asks the panel's FileSearchModel to do the rename.
 * isCellEditable limits editing to names, and setReadOnly can turn editing off.
 */
package unnamed;

import javax.swing.JOptionPane;
import javax.swing.event.ListDataListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

public class RenameTable extends EntryTableModel implements ListDataListener {
    private static Log        log        = LogFactory.getLog(RenameTable.class);
    private boolean           readOnly;

    public RenameTable(FileChooserPanel fileChooser) {
        super(fileChooser.tableModel, fileChooser);
        addTableModelListener(new FileChooserStatusListener(fileChooser));
    }

    public final void setReadOnly(boolean readOnly2) {
        this.readOnly = readOnly2;
    }

    @Override // javax.swing.table.TableModel
    public void setValueAt(Object aValue, int row, int col) {
        if (col == 0) {
            FileEntry be = (FileEntry) getValueAt(row, col);
            String oldName = be.getName2();
            String oldName1 = be.getName2();
            // Surrounding whitespace is dropped, and a name equal to the old one does nothing.
            String newName = ((String) aValue).trim();
            if (!newName.equals(oldName)) {
                if (oldName1.length() > oldName.length() && oldName1.charAt(oldName.length()) == '.') {
                    newName = String.valueOf(newName) + oldName1.substring(oldName.length());
                }
                // The target lives in the same parent folder; without a parent, nothing is
                // renamed.
                FileEntry dir = be.getParentFile();
                if (dir == null) {
                    log.error("Parent is null");
                    return;
                }
                FileEntry fDest = null;
                // Local parents build the child directly, while linked parents go through
                // FileUtil's factory, which needs dir to be a FileUtil.
                if (!dir.isLinked()) {
                    fDest = FileEntry.child(dir, newName);
                } else {
                    fDest = FileUtil.createEntry((FileUtil) dir, newName, false);
                }
                boolean confirmed = true;
                if (fDest.exists2()) {
                    // An existing directory blocks the rename; message type 2 is
                    // JOptionPane.WARNING_MESSAGE.
                    if (fDest.isDirectory()) {
                        JOptionPane.showMessageDialog(AppContext.getInstance().getFrame(),
                            String.valueOf(StringUtil.tran("Directory already exists")) + "!", StringUtil.tran("Target Exists"), 2);
                        confirmed = false;
                    } else if ((DesktopOpener.isWindows() || DesktopOpener.isMac()) && fDest.getName2().compareToIgnoreCase(be.getName2()) == 0) {
                        confirmed = true;
                    } else {
                        // Option type 1 gives Yes, No and Cancel, and only Yes (0) proceeds,
                        // deleting the existing file first. A cancelled delete is only logged, and
                        // the rename still goes ahead.
                        int answer = JOptionPane.showConfirmDialog(AppContext.getInstance().getFrame(),
                            String.valueOf(StringUtil.tran("Overwrite the existing file")) + "?", StringUtil.tran("Confirm"), 1);
                        if (answer == 0) {
                            try {
                                fDest.delete();
                            } catch (UserCanceledException e) {
                                log.error(e);
                            }
                        } else {
                            confirmed = false;
                        }
                    }
                }
                // The rename is attempted only while confirmed is still true.
                if (confirmed && ((FileChooserPanel) this.panel).tableModel.renameFile(be, fDest) && dir.equals(this.panel.getCurrentFile())) {
                }
            }
        }
    }

    @Override 
    public boolean isCellEditable(int rowIndex, int colIndex) {
        // Only names are editable, never row 0, and nothing is editable while read-only.
        if (colIndex != 0 || rowIndex == 0 || this.readOnly) {
            return false;
        }
        return true;
    }
}
