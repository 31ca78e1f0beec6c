package unnamed;

final class ShowErrorsListener implements java.awt.event.ActionListener {

    private SyncDirectoriesDialog headPanel;

    ShowErrorsListener(SyncDirectoriesDialog headPanel)
    {
        this.headPanel = headPanel;
    }

    public final void actionPerformed(java.awt.event.ActionEvent e)
    {
        SyncDirectoriesDialog.browseDirectory(this.headPanel, e);
    }
}
