/*
 * Deletes the selected text of one text component, fixed when the popup item is built; unlike a
 * cut, nothing is put on the clipboard.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;

import resources.bundle.StringUtil;

/**
 * Text field popup: Delete.
 */
public final class DeleteTextAction extends NamedAction
{
	private TextFieldMouseListener owner;
	private JTextComponent textComponent;

	protected DeleteTextAction(TextFieldMouseListener owner, JTextComponent tc)
	{
		super(StringUtil.tran("Delete"), null, null, null, null);
		this.owner = owner;
		this.textComponent = tc;
	}

	public final void actionPerformed(ActionEvent event)
	{
		// Replacing the selection with the empty string removes it; with no selection the content
		// stays as it is.
		this.textComponent.replaceSelection("");
	}
}
