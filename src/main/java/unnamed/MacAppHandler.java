/*
 * The About item opens an AboutDialog on the application frame. The Preferences item calls
 * MainFrame.showPreferences, and the Quit item calls exitApplication on the handler's main frame.
 * Each handler marks the event handled once its action has run.
 */
package unnamed;

import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;

/**
 * Answers the About, Preferences and Quit items of the Mac application menu.
 */
final class MacAppHandler extends ApplicationAdapter
{
    private MacApplicationHandler handler;

    MacAppHandler(MacApplicationHandler h)
    {
        this.handler = h;
    }

    public final void handleAbout(ApplicationEvent event)
    {
        AboutDialog dialog = new AboutDialog(AppContext.getInstance().getFrame());
        dialog.setVisible(true);
        // Marking the event handled keeps the system's default About box from showing as well.
        event.setHandled(true);
    }

    public final void handlePreferences(ApplicationEvent event)
    {
        MainFrame.showPreferences();
        event.setHandled(true);
    }

    public final void handleQuit(ApplicationEvent event)
    {
        handler.mainFrame.exitApplication();
        event.setHandled(true);
    }
}
