package unnamed;

final class ResetListener implements java.awt.event.ActionListener {

    private SyncDirectoriesDialog headPanel;

    ResetListener(SyncDirectoriesDialog headPanel)
    {
        this.headPanel = headPanel;
    }

    public final void actionPerformed(java.awt.event.ActionEvent e)
    {
        SyncDirectoriesDialog.onDeleteUnnecessaryToggled(this.headPanel, e);
    }
}
