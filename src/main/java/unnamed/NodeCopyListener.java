/*
 * Routes action events to the shared UrlDialog.onNodeAction; the event is the only argument that
 * differs between a copy and the other node commands.
 */
package unnamed;

final class NodeCopyListener implements java.awt.event.ActionListener {

    private UrlDialog headPanel;

    NodeCopyListener(UrlDialog headPanel)
    {
        this.headPanel = headPanel;
    }

    public final void actionPerformed(java.awt.event.ActionEvent e)
    {
        UrlDialog.onNodeAction(this.headPanel, e);
    }
}
