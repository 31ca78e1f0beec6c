/*
 * Menu action, labelled through the translation table and without an icon, that passes code 6 to
 * the sync dialog's handler for the selected rows.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class ReverseDirectionAction extends NamedAction {
	private SyncDirectoriesDialog owner;

	protected ReverseDirectionAction(SyncDirectoriesDialog dialog) {
		super(StringUtil.tran("Reverse Direction"),
				null, null,
				null, "reverse_direction");

		this.owner = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		owner.applyToSelectedRows((byte) 6);
	}
}
