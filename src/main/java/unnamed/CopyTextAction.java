/*
 * Copies the selection of one text component, fixed when the popup item is built, to the clipboard
 * through the component's own copy, when the item is chosen.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;

import resources.bundle.StringUtil;

/**
 * Text field popup: Copy.
 */
public final class CopyTextAction extends NamedAction
{
	private TextFieldMouseListener owner;
	private JTextComponent textComponent;

	protected CopyTextAction(TextFieldMouseListener owner, JTextComponent tc)
	{
		super(StringUtil.tran("Copy"), null, null, null, null);
		this.owner = owner;
		this.textComponent = tc;
	}

	public final void actionPerformed(ActionEvent event)
	{
		this.textComponent.copy();
	}
}
