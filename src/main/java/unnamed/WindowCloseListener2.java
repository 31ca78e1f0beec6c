package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseListener2
        extends WindowAdapter
{
    private TaskDialog window;

    WindowCloseListener2(TaskDialog window)
    {
        super();
        this.window = window;
    }

    public final void windowClosing(WindowEvent e)
    {
        window.cancel();
    }

}
