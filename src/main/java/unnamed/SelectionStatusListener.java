/*
 * Updates the chooser's selection state and status label once a list selection change settles. It
 * stores the selected count, total byte size, anchor row and single selected row on the chooser.
 * It makes the table model read-only for multiple selections, and shows a single selection in the
 * inspector when this chooser is the active panel. Finally it writes the same summary text that
 * the table-change listener produces and stamps the update time.
 */
package unnamed;

import javax.swing.JLabel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import resources.bundle.StringUtil;

public final class SelectionStatusListener implements ListSelectionListener {
	private JLabel statusLabel;
	
	private FileChooserPanel chooser;
    
    public SelectionStatusListener(final FileChooserPanel ll, final JLabel l, final ListSelectionModel m) {
    	chooser = ll;
    	
    	this.statusLabel = l;
    }

    public final void valueChanged(final ListSelectionEvent e) {
        // Intermediate events during a drag are skipped; only the final selection is processed.
        if (!e.getValueIsAdjusting()) {
    		StringBuffer sb = new StringBuffer();
    		int[] rows = chooser.list.getSelectedIndices();
    	
    		// More than one selected row makes the model read-only. With exactly one, that row is
    		// also saved as selectedRow; with none, selectedRow keeps its old value.
    		if (rows.length > 1)
    		    ((RenameTable) chooser.fileTable.getModel()).setReadOnly(true);
    		else {
                if ( rows.length == 1 )
                    chooser.selectedRow = rows[0];
                
    		    ((RenameTable) chooser.fileTable.getModel()).setReadOnly(false);
    		}// if
    	
    		chooser.selectedCount = rows.length;
    		chooser.selectedSize = 0;
    		
    		
    		// The anchor is the lowest selected index, as listed by the list; an empty selection
    		// leaves it unchanged.
    		if (rows.length > 0){
    			chooser.anchorRow = rows[0];
    		}
    		
    		for (int i = 0; i < rows.length; i++) {
    		    FileEntry fl = (FileEntry) chooser.fileTable.getModel().getValueAt(rows[i], 0);
    		  
    		    // Directories, missing entries and null values (such as the parent row) add
    		    // nothing to the selected size.
    		    if ((fl != null) && fl.exists2() && !fl.isDirectory())
    		    	chooser.selectedSize += fl.getLength();
    		    
    		    // The inspector shows the entry, possibly null, only for a single selection in the
    		    // active panel, and only when an inspector exists.
    		    if (rows.length == 1){
    				//inspector
    				FilePanel active = AppContext.getInstance().getActivePanel(); 
    				if (active == chooser
    						&& AppContext.getInstance().getSidePanel().getInspector() != null){
    					AppContext.getInstance().getSidePanel().getInspector().show(fl);
    				}
    		    }
    		}// for
    		
    		// Folder and file counts are those last stored by the table-change listener, so they
    		// may lag behind a selection made before the model changes.
    		sb.append(chooser.folderCount + " " +(StringUtil.tran("Folders") + ", ") +
    			  chooser.fileCount + " " + (StringUtil.tran("Files") +  ", ") +
    			  chooser.selectedCount + " " + (StringUtil.tran("Selected") + " (") 
    			  + DialogUtil.formatByteSize(chooser.selectedSize) + " / " +
    			  DialogUtil.formatByteSize(chooser.totalSize) + ")");
    	
    		statusLabel.setText(sb.toString());
    		
    		//update time
    		chooser.lastUpdateTime = System.currentTimeMillis();
        }
    }
}
