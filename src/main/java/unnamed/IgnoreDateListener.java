/*
 * Relays each action event to SyncDirectoriesDialog.onIgnoreDateToggled, together with the dialog
 * supplied at construction.
 */
package unnamed;

final class IgnoreDateListener implements java.awt.event.ActionListener {

    private SyncDirectoriesDialog dialog;

    IgnoreDateListener(SyncDirectoriesDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void actionPerformed(java.awt.event.ActionEvent e)
    {
        SyncDirectoriesDialog.onIgnoreDateToggled(this.dialog, e);
    }
}
