package unnamed;

final class ShowTargetListener implements java.awt.event.ActionListener {

    private SyncDirectoriesDialog headPanel;

    ShowTargetListener(SyncDirectoriesDialog headPanel)
    {
        this.headPanel = headPanel;
    }

    public final void actionPerformed(java.awt.event.ActionEvent e)
    {
        SyncDirectoriesDialog.preview(this.headPanel, e);
    }
}
