/*
 * Replaces the text area's contents with the dialog's defaultText without closing the dialog, so
 * the user can still edit or cancel.
 */
package unnamed;

final class TextResetListener implements java.awt.event.ActionListener {

    private TextDialog owner;

    TextResetListener(TextDialog owner)
    {
        this.owner = owner;
    }

    public final void actionPerformed(java.awt.event.ActionEvent e)
    {
        final TextDialog parent = this.owner;
        parent.textArea.setText(parent.defaultText);
    }
}
