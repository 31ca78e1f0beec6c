/*
 * Routes action events to the shared UrlDialog.onNodeAction, which also receives the same kind of
 * arguments from the collapse listener.
 */
package unnamed;

final class NodeExpandListener implements java.awt.event.ActionListener {

    private UrlDialog headPanel;

    NodeExpandListener(UrlDialog headPanel)
    {
        this.headPanel = headPanel;
    }

    public final void actionPerformed(java.awt.event.ActionEvent e)
    {
        UrlDialog.onNodeAction(this.headPanel, e);
    }
}
