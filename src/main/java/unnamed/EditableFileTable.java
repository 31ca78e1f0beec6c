/*
 * Table model for the file browser in which editing a name in column 0 triggers a rename.
 * setValueAt trims the new name and ignores blank or unchanged names. It asks for confirmation
 * when another row already carries that name, then passes the old entry and a sibling built from
 * its parent to moveFiles on the panel's filter dialog action. isCellEditable allows edits only in
 * column 0, never in row 0, and not while readOnly is set.
 */
package unnamed;

import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.event.ListDataListener;

public class EditableFileTable extends EntryTableModel implements ListDataListener {
    
    private boolean readOnly;
    
    public EditableFileTable (FileBrowserPanel x) {
        super(x.getFilterDialogAction(), x);
        addTableModelListener(x.createTableModelListener());
    }
        
    /**
     * Turns editing of the file names off or on.
     * @param readOnly
     */
    public final void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }
    
    @Override
    public void setValueAt(Object value, int row, int col) {
        
        if (col == 0) {
            FtpFile oldFtpFile = (FtpFile)this.getValueAt(row, col);
            String oldFileName = oldFtpFile.getName2();
            // value must be a String. A name that trims to empty leaves the entry unchanged.
            String fileName = ((String) value).trim();

            // Check if it is a rename
            if (fileName.length() > 0 && !fileName.equals(oldFileName)) {

                // to show rename exist warning
                String moveFileName = fileName;
                boolean enable = true;
                // Each row with a matching name raises its own dialog, and any answer other than
                // Yes to any of them cancels the rename.
                for (int i=0; i<getRowCount(); i++) {
                    FtpFile moveFile = (FtpFile)this.getValueAt(i,col);
                    
                    if (moveFile != null && moveFileName.equals(moveFile.getName2())) {
                        int option = JOptionPane.showConfirmDialog(
                                AppContext.getInstance().getFrame(),
                                "File already exists, do you want to overwrite it?",
                                "Overwrite Confirm", JOptionPane.YES_NO_CANCEL_OPTION);
                        if (option != JOptionPane.YES_OPTION) {
                            enable = false;
                        }
                    }
                }

                if (enable) {
                    List oldFtp = new Vector();
                    List newFtp = new Vector();
                    oldFtp.add(oldFtpFile);
                    // The new entry is resolved against the old entry's parent, so the renamed
                    // entry stays in the same directory.
                    FtpFile tempFtpFile = (FtpFile)oldFtpFile.getParentFile();
                    FtpFile temp = FtpFile.resolve(tempFtpFile, fileName);
                    newFtp.add(temp);
                    ((FileBrowserPanel) panel).getFilterDialogAction().moveFiles(oldFtp, newFtp);
                }
            }
        }
    }
    
    @Override
    public boolean isCellEditable(int row, int col) {
        if ( (col == 0) && (row != 0) && 
                (!readOnly)) { // disable editing for the first row
            return true;
        } else {
            return false;
        }

    }
}
