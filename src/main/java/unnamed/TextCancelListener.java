/*
 * Closes the text dialog by disposing it without touching its result field, so the caller still
 * sees the original value.
 */
package unnamed;

final class TextCancelListener implements java.awt.event.ActionListener {

    private TextDialog owner;

    TextCancelListener(TextDialog t)
    {
        owner = t;
    }

    public final void actionPerformed(java.awt.event.ActionEvent e)
    {
        final TextDialog parent = this.owner;
        parent.dispose();
    }
}
