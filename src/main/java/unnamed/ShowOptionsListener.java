package unnamed;

final class ShowOptionsListener implements java.awt.event.ActionListener {

    private SyncDirectoriesDialog headPanel;

    ShowOptionsListener(SyncDirectoriesDialog headPanel)
    {
        this.headPanel = headPanel;
    }

    public final void actionPerformed(java.awt.event.ActionEvent e)
    {
        SyncDirectoriesDialog.onDirectionChanged(this.headPanel, e);
    }
}
