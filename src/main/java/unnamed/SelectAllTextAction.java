/*
 * Popup menu action that selects all text of the component it was built for; the listener passed
 * in is stored beside it.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;

import resources.bundle.StringUtil;

/**
 * Text field popup: Select All.
 */
public final class SelectAllTextAction extends NamedAction
{
	private TextFieldMouseListener owner;
	private JTextComponent textComponent;

	protected SelectAllTextAction(TextFieldMouseListener owner, JTextComponent tc)
	{
		super(StringUtil.tran("Select All"), null, null, null, null);
		this.owner = owner;
		this.textComponent = tc;
	}

	public final void actionPerformed(ActionEvent event)
	{
		// Acts only on the component given at construction, not on whichever field has focus.
		this.textComponent.selectAll();
	}
}
