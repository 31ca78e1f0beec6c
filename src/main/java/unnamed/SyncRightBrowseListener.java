/*
 * Delegates to SyncDirectoriesDialog.browseDirectory, which it shares with the left-side browse
 * listener; the event passed is what distinguishes the two.
 */
package unnamed;

final class SyncRightBrowseListener implements java.awt.event.ActionListener {

    private SyncDirectoriesDialog headPanel;

    SyncRightBrowseListener(SyncDirectoriesDialog headPanel)
    {
        this.headPanel = headPanel;
    }

    public final void actionPerformed(java.awt.event.ActionEvent e)
    {
        SyncDirectoriesDialog.browseDirectory(this.headPanel, e);
    }
}
