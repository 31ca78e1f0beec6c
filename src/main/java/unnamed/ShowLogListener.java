package unnamed;

final class ShowLogListener implements java.awt.event.ActionListener {

    private SyncDirectoriesDialog headPanel;

    ShowLogListener(SyncDirectoriesDialog headPanel)
    {
        this.headPanel = headPanel;
    }

    public final void actionPerformed(java.awt.event.ActionEvent e)
    {
        SyncDirectoriesDialog.browseDirectory(this.headPanel, e);
    }
}
