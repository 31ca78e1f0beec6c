package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DisposeAction implements ActionListener {

    private ManageQueueDialog window;

    DisposeAction(ManageQueueDialog window) {
        this.window = window;
    }

    public final void actionPerformed(ActionEvent ae) {
        window.dispose();
    }
}
