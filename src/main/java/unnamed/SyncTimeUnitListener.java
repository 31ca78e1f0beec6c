/*
 * Calls the instance method onFilterChanged on the held dialog for each action event, unlike the
 * other sync dialog listeners here, which call static handlers.
 */
package unnamed;

final class SyncTimeUnitListener implements java.awt.event.ActionListener {

    private SyncDirectoriesDialog headPanel;

    SyncTimeUnitListener(SyncDirectoriesDialog headPanel)
    {
        this.headPanel = headPanel;
    }

    public final void actionPerformed(java.awt.event.ActionEvent e)
    {
        final SyncDirectoriesDialog parent = this.headPanel;
        parent.onFilterChanged(e);
    }
}
