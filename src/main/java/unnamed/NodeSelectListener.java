/*
 * Passes action events to UrlDialog.onSelect, together with the dialog that was captured when the
 * listener was built.
 */
package unnamed;

final class NodeSelectListener implements java.awt.event.ActionListener {

    private UrlDialog headPanel;

    NodeSelectListener(UrlDialog headPanel)
    {
        this.headPanel = headPanel;
    }

    public final void actionPerformed(java.awt.event.ActionEvent e)
    {
        UrlDialog.onSelect(this.headPanel, e);
    }
}
