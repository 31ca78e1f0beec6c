/*
 * ListingListener that appends each report to one JTextPane through AppContext.appendLog, passing
 * a numeric level, the current side and a tag such as [L2] naming the browser tab. side is set
 * directly or through updateSide, and target ties the logger to a BrowserTab so CompositeLogger
 * can find and remove it. The static helpers build the tag from a side and a tab and need no
 * instance.
 */
package unnamed;

import javax.swing.JTextPane;

/**
 * Displays logs in a text pane together with an indicator about which
 * browser the log comes from.
 * 
 */
public final class TextPaneLogger implements ListingListener
{
    
    /**
     * Side codes; buildSideTag switches on the literals 1 and 2, so LEFT and RIGHT must keep those
     * values.
     */
    public static int NONE = 0;
    public static int LEFT = 1;
    public static int RIGHT = 2;
    
    private JTextPane textPane = null;
    private BrowserTab target = null;
    private int side = NONE;
    
    public TextPaneLogger(JTextPane pane)
    {
        this.textPane = pane;
    }
    
    public final void setTarget(BrowserTab context)
    {
        this.target = context;
    }
    
    public final BrowserTab getTarget()
    {
        return target;
    }
    
    /**
     * Side becomes NONE unless enabledAndFocused is true, and then LEFT or RIGHT according to
     * isLeft.
     */
    public final void updateSide(boolean isLeft, boolean enabledAndFocused)
    {
        if (!enabledAndFocused)
        {
            this.side = NONE;
        }
        else if (isLeft)
        {
            this.side = LEFT;
        }
        else
        {
            this.side = RIGHT;
        }
    }
    
    public final void setSide(int logSide)
    {
        this.side = logSide;
    }
    
    /**
     * @see unnamed.ListingListener#reportInfo(java.lang.String)
     */
    public final void reportInfo(String message)
    {
        // A message that starts with "--->" loses its first five characters, the marker plus one
        // more, e.g. "---> LIST" becomes "LIST"; either way it is logged at the same level.
        if (message.startsWith("--->"))
        {
            message = message.substring(5);
            AppContext.getInstance().appendLog(textPane, message, 1, side, buildSideTag(side, target));
        }
        else
        {
            AppContext.getInstance().appendLog(textPane, message, 1, side, buildSideTag(side, target));
        }
    }

    /**
     * @see unnamed.ListingListener#reportWarning(java.lang.String)
     */
    public final void reportWarning(String message)
    {
        AppContext.getInstance().appendLog(textPane, message, 5, side, buildSideTag(side, target));
    }

    /**
     * @see unnamed.ListingListener#reportError(java.lang.String)
     */
    public final void reportError(String message)
    {
        AppContext.getInstance().appendLog(textPane, message, 2, side, buildSideTag(side, target));
    }

    /**
     * @see unnamed.ListingListener#reportDebug(java.lang.String)
     */
    public final void reportDebug(String message)
    {
        AppContext.getInstance().appendLog(textPane, message, 3, side, buildSideTag(side, target));
    }
    
    public static String sideTagFor(BrowserTab context)
    {
        if (context == null)
        {
            return buildSideTag(NONE, context);
        }
        
        // A non-null tab takes its side from isLeftSide(), so the tag reflects where the tab is at
        // call time.
        int side = context.isLeftSide() ? LEFT : RIGHT;
        return buildSideTag(side, context);
    }
    
    public static String buildSideTag(int side, BrowserTab context)
    {
        String sideTag = "";
        
        // Without a tab or a main window the tag has no number: [L], [R], or empty for any other
        // side.
        if (context == null || AppContext.getInstance().getMainWindow() == null)
        {
            switch (side)
            {
            case 1:
                sideTag = "[L]";
                break;
            case 2:
                sideTag = "[R]";
                break;
            default:
                break;
            }
        }
        else
        {
            // The tab index is zero-based and shown one-based, e.g. index 1 on the left gives
            // [L2]; a negative index omits the number, giving [L]. The cast requires context to be
            // a FilePanel.
            int contextNo = AppContext.getInstance().getMainWindow().getTabIndex((FilePanel) context);
            switch (side)
            {
            case 1:
                sideTag = "[L";
                if (contextNo >= 0)
                {
                    sideTag = sideTag + (contextNo + 1);
                }
                sideTag = sideTag + "]";
                break;
            case 2:
                sideTag = "[R";
                if (contextNo >= 0)
                {
                    sideTag = sideTag + (contextNo + 1);
                }
                sideTag = sideTag + "]";
                break;
            default:
                break;
            }
        }
        
        return sideTag;
    }

}
