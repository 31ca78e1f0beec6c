/*
 * Text field popup action labelled with the translated "Paste" that pastes the clipboard contents
 * into its text component, replacing any selection.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;

import resources.bundle.StringUtil;

/**
 * Text field popup: Paste.
 */
public final class PasteAction extends NamedAction
{
	private TextFieldMouseListener owner;
	private JTextComponent textComponent;

	protected PasteAction(TextFieldMouseListener owner, JTextComponent tc)
	{
		super(StringUtil.tran("Paste"), null, null, null, null);
		this.owner = owner;
		this.textComponent = tc;
	}

	public final void actionPerformed(ActionEvent event)
	{
		this.textComponent.paste();
	}
}
