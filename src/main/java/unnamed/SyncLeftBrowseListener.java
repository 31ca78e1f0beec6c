/*
 * Calls SyncDirectoriesDialog.browseDirectory, the same handler the right-side browse listener
 * uses, so only the event differs between the two calls.
 */
package unnamed;

final class SyncLeftBrowseListener implements java.awt.event.ActionListener {

    private SyncDirectoriesDialog headPanel;

    SyncLeftBrowseListener(SyncDirectoriesDialog headPanel)
    {
        this.headPanel = headPanel;
    }

    public final void actionPerformed(java.awt.event.ActionEvent e)
    {
        SyncDirectoriesDialog.browseDirectory(this.headPanel, e);
    }
}
