/*
 * Sends every mouse click it receives to the restore dialog's static queueListClicked handler;
 * other mouse events keep MouseAdapter's empty defaults.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class RestoreQueueListMouseListener extends MouseAdapter {
	RestoreQueueListMouseListener (RestoreQueueDialog owner) {
		super();
		this.owner = owner;
	}
	
    @Override
	public final void mouseClicked(MouseEvent event) {
		RestoreQueueDialog.queueListClicked(this.owner,event);
	}

	private RestoreQueueDialog owner;
}
