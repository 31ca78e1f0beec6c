package unnamed;

final class ShowHelpListener implements java.awt.event.ActionListener {

    private SyncDirectoriesDialog headPanel;

    ShowHelpListener(SyncDirectoriesDialog headPanel)
    {
        this.headPanel = headPanel;
    }

    public final void actionPerformed(java.awt.event.ActionEvent e)
    {
        SyncDirectoriesDialog.onDirectionChanged(this.headPanel, e);
    }
}
