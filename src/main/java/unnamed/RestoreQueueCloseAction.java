/*
 * Close action for the restore dialog, labelled with the translated "Close" string. Performing it
 * runs the same static close handler as the close listener.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class RestoreQueueCloseAction extends NamedAction {
	
	protected RestoreQueueCloseAction (RestoreQueueDialog owner) {
		super(StringUtil.tran("Close"), null, null, null, "close");
		this.owner = owner;
	}
	
    @Override
	public final void actionPerformed(ActionEvent event) {
		RestoreQueueDialog.closePressed(this.owner,event);
	}
	
	private RestoreQueueDialog owner;
}
