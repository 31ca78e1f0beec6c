/*
 * Runs the dialog's findNext search when Enter is pressed in the component it listens to, giving
 * the same entry point that SyncFindNextListener uses. Key releases and typed characters are
 * ignored.
 */
package unnamed;

final class SyncSearchEnterKeyListener implements java.awt.event.KeyListener {

    private SyncDirectoriesDialog headPanel;

    SyncSearchEnterKeyListener(SyncDirectoriesDialog headPanel)
    {
        this.headPanel = headPanel;
    }

    public final void keyPressed(java.awt.event.KeyEvent e)
    {
        if (e.getKeyCode() == java.awt.event.KeyEvent.VK_ENTER)
        {
            // A key press has no ActionEvent, so findNext receives null on this path.
            SyncDirectoriesDialog.findNext(this.headPanel, (java.awt.event.ActionEvent) null);
        }
    }

    public final void keyReleased(java.awt.event.KeyEvent e)
    {
    }

    public final void keyTyped(java.awt.event.KeyEvent e)
    {
    }
}
