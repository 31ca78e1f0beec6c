/*
 * Forwards each action event from its control, together with the held dialog, to
 * SyncDirectoriesDialog.stop and does nothing else.
 */
package unnamed;

final class SyncStopListener implements java.awt.event.ActionListener {

    private SyncDirectoriesDialog headPanel;

    SyncStopListener(SyncDirectoriesDialog headPanel)
    {
        this.headPanel = headPanel;
    }

    public final void actionPerformed(java.awt.event.ActionEvent e)
    {
        SyncDirectoriesDialog.stop(this.headPanel, e);
    }
}
