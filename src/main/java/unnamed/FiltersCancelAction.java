/*
 * Cancel action for FiltersDialog that only disposes the dialog. It passes the translated "cancel"
 * text and the key "cancel" to NamedAction.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class FiltersCancelAction extends NamedAction
{

	private unnamed.FiltersDialog owner;

	@Override
	public final void actionPerformed(ActionEvent e)
{	owner.dispose(); }

	protected FiltersCancelAction(FiltersDialog owner)
	{
		super(StringUtil.tran("cancel"), null, null, null, "cancel");
		this.owner = owner;
	}
}
