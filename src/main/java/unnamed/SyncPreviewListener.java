/*
 * Sends each action event and the stored dialog to SyncDirectoriesDialog.preview whenever the
 * bound control fires.
 */
package unnamed;

final class SyncPreviewListener implements java.awt.event.ActionListener {

    private SyncDirectoriesDialog headPanel;

    SyncPreviewListener(SyncDirectoriesDialog headPanel)
    {
        this.headPanel = headPanel;
    }

    public final void actionPerformed(java.awt.event.ActionEvent e)
    {
        SyncDirectoriesDialog.preview(this.headPanel, e);
    }
}
