package unnamed;

final class WindowCloseListener extends java.awt.event.WindowAdapter {

    private SyncDirectoriesDialog headPanel;

    WindowCloseListener(SyncDirectoriesDialog headPanel)
    {
        this.headPanel = headPanel;
    }

    @Override
    public final void windowClosing(java.awt.event.WindowEvent e)
    {
        SyncDirectoriesDialog.onWindowClosing(this.headPanel, e);
    }
}
