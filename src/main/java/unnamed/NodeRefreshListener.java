/*
 * Calls UrlDialog.onRefresh with the stored dialog and the incoming event whenever its control
 * fires an action.
 */
package unnamed;

final class NodeRefreshListener implements java.awt.event.ActionListener {

    private UrlDialog headPanel;

    NodeRefreshListener(UrlDialog headPanel)
    {
        this.headPanel = headPanel;
    }

    public final void actionPerformed(java.awt.event.ActionEvent e)
    {
        UrlDialog.onRefresh(this.headPanel, e);
    }
}
