/*
 * Passes each action event from its control to SyncDirectoriesDialog.jumpToDirectory, together
 * with the dialog captured at construction.
 */
package unnamed;

final class SyncDirectoryComboListener implements java.awt.event.ActionListener {

    private SyncDirectoriesDialog headPanel;

    SyncDirectoryComboListener(SyncDirectoriesDialog headPanel)
    {
        this.headPanel = headPanel;
    }

    public final void actionPerformed(java.awt.event.ActionEvent e)
    {
        SyncDirectoriesDialog.jumpToDirectory(this.headPanel, e);
    }
}
