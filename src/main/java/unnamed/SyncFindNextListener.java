/*
 * Routes action events to SyncDirectoriesDialog.findNext; the search field's Enter-key listener
 * reaches the same method with a null event.
 */
package unnamed;

final class SyncFindNextListener implements java.awt.event.ActionListener {

    private SyncDirectoriesDialog headPanel;

    SyncFindNextListener(SyncDirectoriesDialog headPanel)
    {
        this.headPanel = headPanel;
    }

    public final void actionPerformed(java.awt.event.ActionEvent e)
    {
        SyncDirectoriesDialog.findNext(this.headPanel, e);
    }
}
