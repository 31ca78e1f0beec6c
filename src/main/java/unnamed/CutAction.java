/*
 * Popup action that cuts the selected text of its JTextComponent through the component's own
 * cut(), which does nothing when no text is selected.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;

import resources.bundle.StringUtil;

/**
 * Text field popup: Cut.
 */
public final class CutAction extends NamedAction
{
	private TextFieldMouseListener owner;
	private JTextComponent textComponent;

	protected CutAction(TextFieldMouseListener owner, JTextComponent tc)
	{
		super(StringUtil.tran("Cut"), null, null, null, null);
		this.owner = owner;
		this.textComponent = tc;
	}

	public final void actionPerformed(ActionEvent event)
	{
		this.textComponent.cut();
	}
}
