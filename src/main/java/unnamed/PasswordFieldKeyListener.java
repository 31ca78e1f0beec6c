/*
 * Runs connect() on the owning toolbar when Enter is pressed in the password field, as the host,
 * user and port fields also do.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class PasswordFieldKeyListener extends KeyAdapter {
    private ConnectionToolBar owner;

    PasswordFieldKeyListener(ConnectionToolBar owner) {
        this.owner = owner;
    }

    public final void keyPressed(final KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.VK_ENTER) {
            owner.connect();
        }
    }
}
