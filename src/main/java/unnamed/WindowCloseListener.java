/*
 * Hands the window-closing event, together with the dialog it holds, to
 * SyncDirectoriesDialog.onWindowClosing when the user tries to close the window.
 */
package unnamed;

final class WindowCloseListener extends java.awt.event.WindowAdapter {

    private SyncDirectoriesDialog dialog;

    WindowCloseListener(SyncDirectoriesDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void windowClosing(java.awt.event.WindowEvent e)
    {
        SyncDirectoriesDialog.onWindowClosing(this.dialog, e);
    }
}
