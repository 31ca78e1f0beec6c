package unnamed;

final class ShowSourceListener implements java.awt.event.ActionListener {

    private SyncDirectoriesDialog headPanel;

    ShowSourceListener(SyncDirectoriesDialog headPanel)
    {
        this.headPanel = headPanel;
    }

    public final void actionPerformed(java.awt.event.ActionEvent e)
    {
        SyncDirectoriesDialog.showHelp(this.headPanel, e);
    }
}
