/*
 * Passes action events from its control to UrlDialog.onAdd, along with the UrlDialog it was
 * created for.
 */
package unnamed;

final class NodeAddListener implements java.awt.event.ActionListener {

    private UrlDialog headPanel;

    NodeAddListener(UrlDialog headPanel)
    {
        this.headPanel = headPanel;
    }

    public final void actionPerformed(java.awt.event.ActionEvent e)
    {
        UrlDialog.onAdd(this.headPanel, e);
    }
}
