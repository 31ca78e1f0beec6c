package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class CancelAction6 extends AbstractMenuAction
{

	private unnamed.FiltersDialog owner;

	@Override
	public final void actionPerformed(ActionEvent e)
{	FiltersDialog.access$300(owner, null); }

	protected CancelAction6(FiltersDialog owner)
	{
		super(StringUtil.tran("cancel"), null, null, null, "cancel");
		this.owner = owner;
	}
}
