/*
 * Mouse listener for a toolbar button. A left press rebuilds the panel's tool menu and shows it
 * just below the connect button.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PopupMenuMouseAdapter
	extends MouseAdapter
{
	private FilePanel browser;

	PopupMenuMouseAdapter(FilePanel bw)
	{
		this.browser = bw;
	}

	public final void mouseReleased(MouseEvent event)
	{
		// Releases are deliberately ignored, so the popup depends only on presses.
		;
	}

	public final void mousePressed(MouseEvent event)
	{
		MouseEvent ev = event;
		// Nothing is shown while the panel is archive-locked.
		if (ev.getButton() == MouseEvent.BUTTON1 && !this.browser.isArchiveLocked())
		{
			// The menu is rebuilt before each show so it reflects the panel's current state.
			this.browser.rebuildToolMenu();
			this.browser.toolbarPopup.show(ev.getComponent(),
										   0,
										   (int) this.browser.connectButton.getHeight());
		}
	}
}
