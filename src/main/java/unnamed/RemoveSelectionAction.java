/*
 * Menu action, labelled through the translation table and without an icon, that passes code -1 to
 * the sync dialog's handler for the selected rows.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class RemoveSelectionAction extends NamedAction {
	private SyncDirectoriesDialog owner;

	protected RemoveSelectionAction(SyncDirectoriesDialog dialog) {
		super(StringUtil.tran("Remove Selection"),
				null, null,
				null, "remove_selection");

		this.owner = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		owner.applyToSelectedRows((byte) -1);
	}
}
