package unnamed;

final class ShowPreviewListener implements java.awt.event.ActionListener {

    private SyncDirectoriesDialog headPanel;

    ShowPreviewListener(SyncDirectoriesDialog headPanel)
    {
        this.headPanel = headPanel;
    }

    public final void actionPerformed(java.awt.event.ActionEvent e)
    {
        SyncDirectoriesDialog.queueSettings(this.headPanel, e);
    }
}
