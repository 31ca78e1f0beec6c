package unnamed;

final class ShowOutputListener implements java.awt.event.ActionListener {

    private SyncDirectoriesDialog headPanel;

    ShowOutputListener(SyncDirectoriesDialog headPanel)
    {
        this.headPanel = headPanel;
    }

    public final void actionPerformed(java.awt.event.ActionEvent e)
    {
        SyncDirectoriesDialog.stop(this.headPanel, e);
    }
}
