/*
 * Table model listener that, on every table change, passes its FileBrowserPanel and the event to
 * the static FileBrowserPanel.updateSelectionStatus method.
 */
package unnamed;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Forwards table model changes to the owning {@link FileBrowserPanel}.
 */
final class TableChangeListener implements TableModelListener {
    private FileBrowserPanel owner;

    TableChangeListener(FileBrowserPanel owner) {
        this.owner = owner;
    }

    public final void tableChanged(TableModelEvent event) {
        FileBrowserPanel.updateSelectionStatus(owner, event);
    }
}
