/*
 * Forwards action events to SyncDirectoriesDialog.onDirectionChanged, a handler shared with the
 * rightward listener, passing its dialog and the event.
 */
package unnamed;

final class SyncLeftwardListener implements java.awt.event.ActionListener {

    private SyncDirectoriesDialog headPanel;

    SyncLeftwardListener(SyncDirectoriesDialog headPanel)
    {
        this.headPanel = headPanel;
    }

    public final void actionPerformed(java.awt.event.ActionEvent e)
    {
        SyncDirectoriesDialog.onDirectionChanged(this.headPanel, e);
    }
}
