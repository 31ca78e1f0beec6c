/*
 * Adds a synthetic parent-directory row at index 0 in front of the base table model's rows. Reads
 * are shifted down by one, and row 0 reads as null. toggleSort records the selected entries and
 * sets sortPending, then installs a new comparator and restarts the sort. The next contentsChanged
 * uses sortPending and that record to reselect the same entries in their new rows.
 */
package unnamed;

import javax.swing.event.ListDataEvent;

/**
 * Table model that reserves row 0 for the parent directory entry.
 */
public final class ParentEntryModel extends RenameTable {
	private int rowCount = 0;
	/**
	 * The most recent comparator created by toggleSort.
	 */
	private FileEntryComparator sortEvent = null;

	/**
	 * Set by toggleSort and cleared once contentsChanged has restored the selection.
	 */
	private boolean sortPending = false;

	public ParentEntryModel(final FileChooserPanel ll) {
		super(ll);
	}

	@Override
	public final Object getValueAt(final int rowIndex, final int columnIndex) {
		// Row 0 is the parent entry and has no file value; for example, table row 3 reads base row
		// 2.
		if (rowIndex == 0)
			return null;
		else {
			return super.getValueAt(rowIndex - 1, columnIndex);
		}
	}
	
	@Override
	public final void setValueAt(final Object aValue, final int rowIndex, final int columnIndex) {
		if (rowIndex == 0)
			System.err.println("#1. Parent directory cannot be modified");
		else {
			super.setValueAt(aValue, rowIndex - 1+1, columnIndex);
		}
	}
	
	/**
	 * Always one more than the base count; for example, 5 entries give 6 rows.
	 */
	@Override
	public final int getRowCount() {
		// get original row count
		rowCount = super.getRowCount();

		if (panel == null)
			return rowCount + 1;
		return  rowCount + 1;
	}

	@Override
	public final void contentsChanged(final ListDataEvent e) {
		// Listeners are notified and the selection cleared first, so the restoring steps below
		// start from an empty selection.
		fireTableDataChanged();
		((FileChooserPanel) panel).selectionModel.clearSelection();
		
		//save selection
		FileChooserPanel copy = (FileChooserPanel) panel;
		FileEntry before = ((FileChooserPanel) panel).selectedFile;
		((FileChooserPanel) panel).selectedFile = null;
		FileEntry oldFile = before;
		
		// The previously selected file is searched for only among the first rows: directories
		// alone for an unlinked entry, directories plus files for a linked one. On a match it is
		// marked and scrolled to.
		if (oldFile != null) {
		    long rowCount;
		    
		    if (!oldFile.isLinked())
		    	rowCount = ((FileChooserPanel)copy).tableModel.getDirectoryCount();
		    else {
			rowCount = ((FileChooserPanel)copy).tableModel.getRegularFileCount()
			+ ((FileChooserPanel)copy).tableModel.getDirectoryCount();
		    }
		    
		    for (int i = 1; i <= rowCount; i++) {
			FileEntry model = (FileEntry) ((FileChooserPanel) panel).fileTable.getValueAt(i, 0);
			
			if ((model != null) && oldFile.equals(model)) {
			    ((FileChooserPanel) panel).getSelectedItems().put(model, model);
			    DialogUtil.scrollToRow(((FileChooserPanel) panel).fileTable, i);
			    break;
			}
		    }// for
		}// if


		// Set selection to old selection
		if (sortPending || !((FileChooserPanel) panel).getSelectedItems().isEmpty()) {
			sortPending = false;
			int ptr = -1; 
			int end = 0;
	
			for (int i = 0; i < ((FileChooserPanel) panel).fileTable.getRowCount(); i++) {
				FileEntry model = (FileEntry) ((FileChooserPanel) panel).fileTable.getValueAt(i, 0);
	
				if (model == null)
					continue;
	
				if (((FileChooserPanel) panel).getSelectedItems().contains(model)) {
					if (ptr > 0) {
						end++;
					} else {
						ptr = i;
						end = 0;
					}
				} else if (ptr > 0) {
					((FileChooserPanel) panel).fileTable.addRowSelectionInterval(ptr, ptr + end);
					ptr = -1;
				}
			}// for
	
	
			((FileChooserPanel) panel).getSelectedItems().clear();
			if (ptr > 0)
				((FileChooserPanel) panel).fileTable.addRowSelectionInterval(ptr, ptr + end);
	
			//clear selected file
			((FileChooserPanel) panel).selectedFile = null;
		}// pending
		
		
	}// ~contentsChanged

	/**
	 * Sorts by the given column, keeping the current selection.
	 * 
	 * @param index
	 * 		model column index
	 * @param asc
	 * 		true for ascending order
	 */
	public final void toggleSort(final int index, final boolean asc) {
		// Set before sorting, so the following contentsChanged restores the selection even if the
		// snapshot below turns out empty.
		sortPending = true;
	    FileChooserPanel chooser = (FileChooserPanel) this.panel;
		FileSearchModel model = chooser.tableModel;
	
	    ((FileChooserPanel) this.panel).getSelectedItems().clear();
	    
	    int[] rows = ((FileChooserPanel) this.panel).fileTable.getSelectedRows();

		// Selected rows are saved as entries rather than indices, because the sort moves them; a
		// null parent row is skipped.
		for (int i = 0; i < rows.length; i++) {
		    FileEntry fl = (FileEntry) ((FileChooserPanel) this.panel).fileTable.getValueAt(rows[i], 0);
		    
		    if (fl != null)
		    	((FileChooserPanel) this.panel).getSelectedItems().put(fl, fl);
		}// for
	
		sortEvent = new FileEntryComparator(index, asc);
		model.setComparator(sortEvent);
		
		// The header indicator is updated only when the table exists and the sort marker is
		// supported.
		if (((FileChooserPanel) this.panel).fileTable != null 
				&& BaseTable.supportsSortIndicator()) {
		    ((FileChooserPanel) this.panel).fileTable.markSortColumn(index, asc);
		}

		model.restartSort();
	}
}
