/*
 * Keeps the chooser panel in step with JFileChooser property changes, branching on the property
 * name. A directory change goes to FileChooserPanel.doDirectoryChanged. A filter or selection
 * change ends any cell edit, empties the shared file cache and clears the selection model. An
 * orientation change is applied to the chooser and its file table. Other properties are ignored.
 */
package unnamed;

import java.awt.ComponentOrientation;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JFileChooser;

/**
 * Listens for property changes of the {@link JFileChooser} and updates the
 * chooser panel accordingly.
 */
final class ChooserPropertyListener implements PropertyChangeListener {
	private FileChooserPanel chooser;
	
    ChooserPropertyListener(final FileChooserPanel panel) {
		this.chooser = panel;
	}

    public final void propertyChange(final PropertyChangeEvent ev) {
		String propertyName = ev.getPropertyName();

		// Handle Modes
		if (propertyName.equals("directoryChanged")) {
		    	FileChooserPanel.doDirectoryChanged(chooser, ev);
		} 
		else if (propertyName.equals("fileFilterChanged")) {
		    	// Editing stops before the cache and selection are cleared, so an open editor is
		    	// not left pointing at a row that no longer exists.
		    	chooser.stopEditing();
	            FileChooserPanel.clearFileCache();
		    	chooser.selectionModel.clearSelection();
		} 
		else if (propertyName.equals("fileSelectionChanged")) {
		    	chooser.stopEditing();
	            FileChooserPanel.clearFileCache();
		    	chooser.selectionModel.clearSelection();
		    	FileEntry fl = chooser.currentDirectory;
		} 
		else if (propertyName.equals("componentOrientation")) {
		    	ComponentOrientation o = (ComponentOrientation) ev.getNewValue();
		    	JFileChooser cc = (JFileChooser) ev.getSource();
	
		    	// The chooser's whole component tree is re-oriented only when the value actually
		    	// changes.
		    	if (o != (ComponentOrientation) ev.getOldValue()) {
		    		cc.applyComponentOrientation(o);
		    	}
		    	
		    	// When the table is inside a scroll pane, its grandparent is that pane, which gets
		    	// the same orientation.
		    	if (chooser.fileTable != null) {
		    		chooser.fileTable.setComponentOrientation(o);
		    		chooser.fileTable.getParent().getParent().setComponentOrientation(o);
		    	}
		} 
		else if (propertyName.equals("ancestor") && ev.getOldValue() == null) {
			ev.getNewValue();
		}
    }// ~propertyChange
}// ~class
