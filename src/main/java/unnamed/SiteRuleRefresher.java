/*
 * Polls a transfer-conflict dialog from its own thread. It pauses for one second, then calls
 * decide once a second while the dialog stays visible, so a site rule can close the dialog without
 * a click. An interrupt ends the polling quietly.
 */
package unnamed;

final class SiteRuleRefresher implements Runnable
{
    /**
     * The site overwrite dialog.
     */
    private SiteOverwriteDialog dialog;
    /**
     * Create a new instance of SiteRuleRefresher.
     * @param dialog dialog
     */
    SiteRuleRefresher(SiteOverwriteDialog dialog)
    {
        this.dialog = dialog;
    }
    public final void run()
    {
        String strlock = "";
        synchronized(strlock)
        {
            try
            {
                strlock.wait(1000L);
                while (dialog.isVisible())
                {
                    dialog.decide();
                    strlock.wait(1000L);
                }
            }
            catch (InterruptedException e)
            {
            }
        }
    }
}
