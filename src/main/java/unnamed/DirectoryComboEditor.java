package unnamed;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.ComboBoxEditor;
import javax.swing.Icon;

/**
 * Provides an editing component for use with the directory
 * combo box. The editor shows the entry's icon next to an editable
 * text field; getItem() returns the text of that field.
 */
public final class DirectoryComboEditor implements ComboBoxEditor {
	private DirectoryEditorField field;

	final FileChooserPanel chooser;
	
	
	/**
	 * construct
	 * @param chooser
	 * 		the owning chooser panel
	 * @param value
	 * 		the initial entry
	 */
	public DirectoryComboEditor(final FileChooserPanel chooser, final Object value) {
		// Must be set before the field is created, because the field's constructor reads
		// editor.chooser.
		this.chooser = chooser;

	    field = new DirectoryEditorField(this, value);
	}
	
	/**
	 * Set the current item for the Editor. This will be called when the user
	 * has selected a value from the drop down list and by calls to
	 * setSelectedItem()
	 * 
	 * @param anObject
	 *            the currently selected item
	 */
	public final void setItem(final Object anObject) {
	    	
	    	// If the user just pressed enter in the editor, only replace the
			// text when the selected entry differs from the typed one.
	    	if (anObject != null) {
	    		// Every non-null item must be a FileEntry.
	    		FileEntry entry = (FileEntry) anObject;
	    		FileEntry typed = FileEntry.fromUserString(field.getText());
	
			// One-shot flag set by the field on Enter: the typed text stays unless the chosen
			// entry differs, then the flag is cleared.
			if (field.ignoreNextSelection) {
			    if (entry.equals(typed) == false) {
			    	field.setText(entry.getAbsolutePath());
			    }
			    field.ignoreNextSelection = false;
			} 
			else {
			    // entries already listed in the combo box show their base name only
			    Vector vector = new Vector();
			    // Copied into a Vector only to use contains, which relies on FileEntry.equals
			    // against the roots.
			    vector.addAll(Arrays.asList(chooser.directoryModel.roots));
			    
			    // A root shows its base name; any other entry shows its absolute path.
			    if (vector.contains(entry)) {
			    	field.setText(entry.getBaseName());
			    } else {
			    	field.setText(entry.getAbsolutePath());
			    }
			}
			
			Icon icon=null;
			
			// Linked entries always get the folder icon; others use the file view's icon, or
			// fileIcon when that returns null.
			if (entry.isLinked() == false){
				icon = AppContext.getInstance().getFileView().getFileIcon(entry);
			}else
				icon = AppContext.folderIcon;
			
			if (icon != null)
				field.setIcon(icon);
			else
				field.setIcon(AppContext.fileIcon);
	    	}
	}
	
	/**
	 * Return the component that should be added to tree hierarchy for this editor
	 * 
	 * @return the editor component, which in this class is a DirectoryEditorField
	 */
	public final Component getEditorComponent() {
		return field;
	}
	
	/**
	 * Return the edited item
	 * 
	 * @return Object representing the edited item
	 */
	public final Object getItem() {
		// Returns the raw typed text, not a FileEntry.
		return (field.getText());
	}

	/**
	 * Ask the editor to start editing and to select everything
	 */
	public final void selectAll() {
		field.selectAll();
	}

	/**
	 * Add ActionListener to listen for change events that occur when this Editor
	 * component changes value
	 * 
	 * @param l
	 *            the ActionListener to add
	 */
	public final void addActionListener(final ActionListener l) {
		field.addActionListener(l);
	}

	/**
	 * Remove the ActionListener
	 * 
	 * @param l
	 *            the ActionListener to remove
	 */
	public final void removeActionListener(final ActionListener l) {
		field.removeActionListener(l);
	}

}
