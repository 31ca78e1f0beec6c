package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Passes the closing of the properties dialog on to it. */
final class WindowCloseAdapter extends WindowAdapter {

    private final PropertiesDialog dialog;

    WindowCloseAdapter(PropertiesDialog dialog) {
        this.dialog = dialog;
    }

    public void windowClosing(WindowEvent e) {
        PropertiesDialog.onWindowClosing(dialog, e);
    }
}
