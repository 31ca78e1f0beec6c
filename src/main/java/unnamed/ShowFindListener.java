package unnamed;

final class ShowFindListener implements java.awt.event.ActionListener {

    private SyncDirectoriesDialog headPanel;

    ShowFindListener(SyncDirectoriesDialog headPanel)
    {
        this.headPanel = headPanel;
    }

    public final void actionPerformed(java.awt.event.ActionEvent e)
    {
        SyncDirectoriesDialog.jumpToDirectory(this.headPanel, e);
    }
}
