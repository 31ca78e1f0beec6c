/*
 * Relays each action event to SyncDirectoriesDialog.queueSettings with the dialog it holds, adding
 * no logic of its own.
 */
package unnamed;

final class SyncQueueSettingsListener implements java.awt.event.ActionListener {

    private SyncDirectoriesDialog headPanel;

    SyncQueueSettingsListener(SyncDirectoriesDialog headPanel)
    {
        this.headPanel = headPanel;
    }

    public final void actionPerformed(java.awt.event.ActionEvent e)
    {
        SyncDirectoriesDialog.queueSettings(this.headPanel, e);
    }
}
