package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Sets no action on the selected rows of the comparison.
 */
public final class NoDirectionAction extends NamedAction {
	private SyncDirectoriesDialog owner;

	protected NoDirectionAction(SyncDirectoriesDialog dialog) {
		super(StringUtil.tran("No Action"),
				null, null,
				null, "no_action");

		this.owner = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		// The byte value -1 is what this action applies to mark "no action".
		owner.applyToSelectedRows((byte) -1);
	}
}
