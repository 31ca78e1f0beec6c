/*
 * Stores the text area's current contents in the dialog's result field and then disposes the
 * dialog, which ends its modal wait.
 */
package unnamed;

final class TextOkListener implements java.awt.event.ActionListener {

    private TextDialog owner;

    TextOkListener(TextDialog t)
    {
        owner = t;
    }

    public final void actionPerformed(java.awt.event.ActionEvent e)
    {

        final TextDialog parent = this.owner;

        parent.result = parent.textArea.getText();
        parent.dispose();
    }
}
