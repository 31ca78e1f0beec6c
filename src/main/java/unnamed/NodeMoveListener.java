/*
 * Delegates action events to UrlDialog.onNodeAction; other node listeners call it too, so only the
 * event differs between a move and those calls.
 */
package unnamed;

final class NodeMoveListener implements java.awt.event.ActionListener {

    private UrlDialog headPanel;

    NodeMoveListener(UrlDialog headPanel)
    {
        this.headPanel = headPanel;
    }

    public final void actionPerformed(java.awt.event.ActionEvent e)
    {
        UrlDialog.onNodeAction(this.headPanel, e);
    }
}
