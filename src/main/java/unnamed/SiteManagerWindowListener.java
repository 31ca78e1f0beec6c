/*
 * Window listener that routes a window-closing request to its SiteManagerDialog's close method, so
 * the save prompts run there too.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class SiteManagerWindowListener extends WindowAdapter
{
    private SiteManagerDialog owner;

    SiteManagerWindowListener(SiteManagerDialog dialog)
    {
        super();
        owner = dialog;
    }

    public final void windowClosing(WindowEvent event)
    {
        owner.close();
    }
}
