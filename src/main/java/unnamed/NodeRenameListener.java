/*
 * Forwards action events to the shared UrlDialog.onNodeAction, the same entry point that the copy,
 * move and paste listeners use.
 */
package unnamed;

final class NodeRenameListener implements java.awt.event.ActionListener {

    private UrlDialog headPanel;

    NodeRenameListener(UrlDialog headPanel)
    {
        this.headPanel = headPanel;
    }

    public final void actionPerformed(java.awt.event.ActionEvent e)
    {
        UrlDialog.onNodeAction(this.headPanel, e);
    }
}
