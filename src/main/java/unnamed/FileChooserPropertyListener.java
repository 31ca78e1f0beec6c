/*
 * Property change listener for a JFileChooser that routes events by property name to its
 * FileBrowserPanel. Directory changes go to onDirectoryChanged. Filter and file selection changes
 * go to the panel's static helpers. Orientation changes are applied to the chooser and to the
 * panel's filter field.
 */
package unnamed;

import java.awt.ComponentOrientation;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JFileChooser;

final class FileChooserPropertyListener implements PropertyChangeListener {
    private FileBrowserPanel owner;

    FileChooserPropertyListener(FileBrowserPanel owner) {
        this.owner = owner;
    }

    public final void propertyChange(PropertyChangeEvent event) {
        String propertyName;
        if((propertyName = event.getPropertyName()).equals("directoryChanged")) {
            owner.onDirectoryChanged(event);
        } else if(propertyName.equals("fileFilterChanged")) {
            FileBrowserPanel.clearSelectionOnChange(owner, event);
        } else if(propertyName.equals("fileSelectionChanged")) {
            FileBrowserPanel.clearSelectionOnFileSelectionChange(owner, event);
        } else if(propertyName.equals("componentOrientation")) {
            ComponentOrientation componentOrientation = (ComponentOrientation)event.getNewValue();
            JFileChooser fileChooser = (JFileChooser)event.getSource();
            // This is an identity comparison, so the chooser is re-oriented only when the new
            // orientation object is not the same object as the old one.
            if(componentOrientation != (ComponentOrientation)event.getOldValue())
                fileChooser.applyComponentOrientation(componentOrientation);
            // With no filter field, only the chooser follows the orientation; otherwise the
            // field's grandparent container is re-oriented as well.
            if(owner.filterField != null) {
                owner.filterField.setComponentOrientation(componentOrientation);
                owner.filterField.getParent().getParent().setComponentOrientation(componentOrientation);
            }
        } else if(propertyName.equals("ancestor") && event.getOldValue() == null)
            event.getNewValue();
    }
}
