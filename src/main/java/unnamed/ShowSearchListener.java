package unnamed;

final class ShowSearchListener implements java.awt.event.ActionListener {

    private SyncDirectoriesDialog headPanel;

    ShowSearchListener(SyncDirectoriesDialog headPanel)
    {
        this.headPanel = headPanel;
    }

    public final void actionPerformed(java.awt.event.ActionEvent e)
    {
        SyncDirectoriesDialog.findNext(this.headPanel, e);
    }
}
