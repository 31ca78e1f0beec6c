/*
 * Forwards each action event to the static SyncDirectoriesDialog.onDeleteUnnecessaryToggled
 * handler, together with the dialog supplied when this listener was built.
 */
package unnamed;

final class DeleteUnnecessaryListener implements java.awt.event.ActionListener {

    private SyncDirectoriesDialog headPanel;

    DeleteUnnecessaryListener(SyncDirectoriesDialog headPanel)
    {
        this.headPanel = headPanel;
    }

    public final void actionPerformed(java.awt.event.ActionEvent e)
    {
        SyncDirectoriesDialog.onDeleteUnnecessaryToggled(this.headPanel, e);
    }
}
