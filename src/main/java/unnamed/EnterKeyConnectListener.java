package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Key listener on the command field, opening the entered text on Enter.
 */
final class EnterKeyConnectListener extends KeyAdapter {
    private ConnectionToolBar owner;

    EnterKeyConnectListener(ConnectionToolBar owner) {
        this.owner = owner;
    }

    public final void keyPressed(final KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.VK_ENTER) {
            String u = owner.commandField.getText().trim();
            // Blank or whitespace-only text is ignored; otherwise the trimmed text is passed to
            // DialogUtil.openUrl.
            if (!u.equals("")) {
                DialogUtil.openUrl(u);
            }
        }
    }
}
