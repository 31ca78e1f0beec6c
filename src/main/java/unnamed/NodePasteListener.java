/*
 * Forwards each action event from its control to the shared UrlDialog.onNodeAction, along with the
 * dialog given at construction.
 */
package unnamed;

final class NodePasteListener implements java.awt.event.ActionListener {

    private UrlDialog headPanel;

    NodePasteListener(UrlDialog headPanel)
    {
        this.headPanel = headPanel;
    }

    public final void actionPerformed(java.awt.event.ActionEvent e)
    {
        UrlDialog.onNodeAction(this.headPanel, e);
    }
}
