/*
 * Window listener that cancels the task dialog's work when the user closes its window.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class TaskDialogCloseListener
        extends WindowAdapter
{
    private TaskDialog window;

    TaskDialogCloseListener(TaskDialog window)
    {
        super();
        this.window = window;
    }

    public final void windowClosing(WindowEvent e)
    {
        window.cancel();
    }

}
