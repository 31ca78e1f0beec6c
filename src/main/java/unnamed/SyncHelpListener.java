/*
 * Forwards each action event, together with its stored dialog, to the static
 * SyncDirectoriesDialog.showHelp handler.
 */
package unnamed;

final class SyncHelpListener implements java.awt.event.ActionListener {

    private SyncDirectoriesDialog headPanel;

    SyncHelpListener(SyncDirectoriesDialog headPanel)
    {
        this.headPanel = headPanel;
    }

    public final void actionPerformed(java.awt.event.ActionEvent e)
    {
        SyncDirectoriesDialog.showHelp(this.headPanel, e);
    }
}
