package unnamed;

final class ShowSettingsListener implements java.awt.event.ActionListener {

    private SyncDirectoriesDialog headPanel;

    ShowSettingsListener(SyncDirectoriesDialog headPanel)
    {
        this.headPanel = headPanel;
    }

    public final void actionPerformed(java.awt.event.ActionEvent e)
    {
        SyncDirectoriesDialog.onLastModifiedToggled(this.headPanel, e);
    }
}
