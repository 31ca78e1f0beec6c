/*
 * Passes action events to SyncDirectoriesDialog.onDirectionChanged, the same handler the leftward
 * listener calls with its own event.
 */
package unnamed;

final class SyncRightwardListener implements java.awt.event.ActionListener {

    private SyncDirectoriesDialog headPanel;

    SyncRightwardListener(SyncDirectoriesDialog headPanel)
    {
        this.headPanel = headPanel;
    }

    public final void actionPerformed(java.awt.event.ActionEvent e)
    {
        SyncDirectoriesDialog.onDirectionChanged(this.headPanel, e);
    }
}
