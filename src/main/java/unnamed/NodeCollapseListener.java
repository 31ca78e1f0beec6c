/*
 * Sends its action events to UrlDialog.onNodeAction, which the copy, move, paste, rename and
 * expand listeners also call.
 */
package unnamed;

final class NodeCollapseListener implements java.awt.event.ActionListener {

    private UrlDialog headPanel;

    NodeCollapseListener(UrlDialog headPanel)
    {
        this.headPanel = headPanel;
    }

    public final void actionPerformed(java.awt.event.ActionEvent e)
    {
        UrlDialog.onNodeAction(this.headPanel, e);
    }
}
