/*
 * Hands each action event and its UrlDialog to the dedicated UrlDialog.onEdit handler, adding no
 * logic of its own.
 */
package unnamed;

final class NodeEditListener implements java.awt.event.ActionListener {

    private UrlDialog headPanel;

    NodeEditListener(UrlDialog headPanel)
    {
        this.headPanel = headPanel;
    }

    public final void actionPerformed(java.awt.event.ActionEvent e)
    {
        UrlDialog.onEdit(this.headPanel, e);
    }
}
