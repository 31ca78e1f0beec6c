/*
 * Rebuilds the chooser's status line whenever the table model changes. It refreshes the folder
 * count, file count and total size from the table model. It then recounts the selected rows and
 * their byte sizes, and writes the summary into the header label.
 */
package unnamed;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import resources.bundle.StringUtil;

final class FileChooserStatusListener implements TableModelListener {
    private FileChooserPanel chooser;

    FileChooserStatusListener(final FileChooserPanel chooser) {
		this.chooser = chooser;

	}

    public final void tableChanged(final TableModelEvent e) {
    	
    	// Nothing is updated until the chooser's list exists, because the selected rows come from
    	// that list.
    	if (chooser.list != null) {
		StringBuffer sb = new StringBuffer();
	
		chooser.folderCount = chooser.tableModel.getDirectoryCount();
		chooser.fileCount = chooser.tableModel.getRegularFileCount();
		chooser.totalSize = chooser.tableModel.getTotalSize();
	
		int[] rows = chooser.list.getSelectedIndices();
	
		// With more than one row selected, the model becomes read-only; with zero or one row, it
		// is writable again.
		if (rows.length > 1)
		    ((RenameTable) chooser.fileTable.getModel()).setReadOnly(true);
		else
		    ((RenameTable) chooser.fileTable.getModel()).setReadOnly(false);
	
		chooser.selectedCount = rows.length;
		chooser.selectedSize = 0;
	
		// Only non-null entries that exist and are not directories add their length, so selected
		// folders count as zero bytes.
		for (int i = 0; i < rows.length; i++) {
		    FileEntry fl = (FileEntry) chooser.fileTable.getModel().getValueAt(rows[i], 0);
		  
		    if ((fl != null) && fl.exists2() && !fl.isDirectory())
			chooser.selectedSize += fl.getLength();
		}// for

		
		// The result has the form "3 Folders, 5 Files, 2 Selected (size / total)", with both sizes
		// formatted by DialogUtil.formatByteSize.
		sb.append(chooser.folderCount +	" " + (StringUtil.tran("Folders") + ", ") +
			  chooser.fileCount + " " + (StringUtil.tran("Files") + ", ") +
			  chooser.selectedCount + " " + (StringUtil.tran("Selected") + " (" ) +
			  DialogUtil.formatByteSize(chooser.selectedSize) + " / " +
			  DialogUtil.formatByteSize(chooser.totalSize) + ")");
		
		chooser.headerLabel.setText(sb.toString());
		}
    }// ~tableChanged
}
