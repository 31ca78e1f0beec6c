/*
 * Delegates every action event to SyncDirectoriesDialog.onLastModifiedToggled, passing the dialog
 * reference stored at construction time.
 */
package unnamed;

final class SyncLastModifiedListener implements java.awt.event.ActionListener {

    private SyncDirectoriesDialog headPanel;

    SyncLastModifiedListener(SyncDirectoriesDialog headPanel)
    {
        this.headPanel = headPanel;
    }

    public final void actionPerformed(java.awt.event.ActionEvent e)
    {
        SyncDirectoriesDialog.onLastModifiedToggled(this.headPanel, e);
    }
}
