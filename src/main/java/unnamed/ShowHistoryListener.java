package unnamed;

final class ShowHistoryListener implements java.awt.event.ActionListener {

    private SyncDirectoriesDialog headPanel;

    ShowHistoryListener(SyncDirectoriesDialog headPanel)
    {
        this.headPanel = headPanel;
    }

    public final void actionPerformed(java.awt.event.ActionEvent e)
    {
        final SyncDirectoriesDialog parent = this.headPanel;
        parent.onFilterChanged(e);
    }
}
