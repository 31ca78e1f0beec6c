/*
 * Closes the schedule dialog it was built with whenever the action it listens to fires, by
 * disposing it.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DisposeAction implements ActionListener {

    private ScheduleDialog window;

    DisposeAction(ScheduleDialog window) {
        this.window = window;
    }

    public final void actionPerformed(ActionEvent ae) {
        window.dispose();
    }
}
