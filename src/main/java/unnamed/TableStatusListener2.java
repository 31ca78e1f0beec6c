package unnamed;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import resources.bundle.StringUtil;

final class TableStatusListener2 implements TableModelListener {
    private FileChooserPanel chooser;

    TableStatusListener2(final FileChooserPanel ii) {
		this.chooser = ii;

	}

    public final void tableChanged(final TableModelEvent e) {
    	
    	if (chooser.list != null) {
		StringBuffer sb = new StringBuffer();
	
		chooser.fileCount = chooser.fileTableModel.getDirectoryCount();
		chooser.dirCount = chooser.fileTableModel.getRegularFileCount();
		chooser.totalSize = chooser.fileTableModel.getTotalSize();
	
		int[] rows = chooser.list.getSelectedIndices();
	
		if (rows.length > 1)
		    ((RenameTable) chooser.table.getModel()).setReadOnly(true);
		else
		    ((RenameTable) chooser.table.getModel()).setReadOnly(false);
	
		chooser.selectedCount = rows.length;
		chooser.selectedSize = 0;
	
		for (int i = 0; i < rows.length; i++) {
		    FileEntry fl = (FileEntry) chooser.table.getModel().getValueAt(rows[i], 0);
		  
		    if ((fl != null) && fl.exists2() && !fl.isDirectory())
			chooser.selectedSize += fl.getLength();
		}// for

		
		sb.append(chooser.fileCount +	" " + (StringUtil.tran("Folders") + ", ") +
			  chooser.dirCount + " " + (StringUtil.tran("Files") + ", ") +
			  chooser.selectedCount + " " + (StringUtil.tran("Selected") + " (" ) +
			  WindowUtil.formatSize(chooser.selectedSize) + " / " +
			  WindowUtil.formatSize(chooser.totalSize) + ")");
		
		chooser.statusLabel.setText(sb.toString());
		}
    }// ~tableChanged
}
