/*
 * Runs connect() on the owning toolbar when Enter is pressed in the user field, as the host,
 * password and port fields also do.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class UserFieldKeyListener extends KeyAdapter {
    private ConnectionToolBar owner;

    UserFieldKeyListener(ConnectionToolBar owner) {
        this.owner = owner;
    }

    public final void keyPressed(final KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.VK_ENTER) {
            owner.connect();
        }
    }
}
