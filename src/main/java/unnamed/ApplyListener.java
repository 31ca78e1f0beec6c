package unnamed;

final class ApplyListener implements java.awt.event.ActionListener {

    private SyncDirectoriesDialog headPanel;

    ApplyListener(SyncDirectoriesDialog headPanel)
    {
        this.headPanel = headPanel;
    }

    public final void actionPerformed(java.awt.event.ActionEvent e)
    {
        SyncDirectoriesDialog.onIgnoreDateToggled(this.headPanel, e);
    }
}
