/*
 * Forwards action events to UrlDialog.onDelete with the dialog captured at construction, rather
 * than to the shared onNodeAction handler.
 */
package unnamed;

final class NodeDeleteListener implements java.awt.event.ActionListener {

    private UrlDialog headPanel;

    NodeDeleteListener(UrlDialog headPanel)
    {
        this.headPanel = headPanel;
    }

    public final void actionPerformed(java.awt.event.ActionEvent e)
    {
        UrlDialog.onDelete(this.headPanel, e);
    }
}
