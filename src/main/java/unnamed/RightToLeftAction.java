/*
 * Action shown with the right-to-left icon that passes code 1 to the sync dialog's handler for the
 * selected rows when fired; its label goes through translation.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class RightToLeftAction extends NamedAction {
	private SyncDirectoriesDialog owner;

	protected RightToLeftAction(SyncDirectoriesDialog dialog) {
		super(StringUtil.tran("Right to Left"),
				AppContext.rightToLeftIcon, null,
				null, "right_to_left");

		this.owner = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		owner.applyToSelectedRows((byte) 1);
	}
}
