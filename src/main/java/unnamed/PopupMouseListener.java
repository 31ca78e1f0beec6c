package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse listener on the history button, showing the
 * popup menu on a left-button press.
 */
final class PopupMouseListener extends MouseAdapter {
    private ConnectionToolBar owner;

    PopupMouseListener(ConnectionToolBar owner) {
        this.owner = owner;
    }

    public final void mousePressed(final MouseEvent event) {
        if (event.getButton() == MouseEvent.BUTTON1) {
            // Rebuilt before every show, then placed under the button, offset by the connect
            // button's height.
            owner.updatePopupMenu();
            owner.popupMenu.show(event.getComponent(), 0, owner.connectButton.getHeight());
        }
    }

    public final void mouseReleased(final MouseEvent event) {
    }
}
