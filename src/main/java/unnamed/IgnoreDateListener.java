package unnamed;

final class IgnoreDateListener implements java.awt.event.ActionListener {

    private SyncDirectoriesDialog headPanel;

    IgnoreDateListener(SyncDirectoriesDialog headPanel)
    {
        this.headPanel = headPanel;
    }

    public final void actionPerformed(java.awt.event.ActionEvent e)
    {
        SyncDirectoriesDialog.onIgnoreDateToggled(this.headPanel, e);
    }
}
