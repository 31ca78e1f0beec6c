package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * <p>Title: CopyUrlAction</p>
 * <p>Description: Copy the selected site's URL to the clipboard</p>
 *
 */
public final class CopyUrlAction extends NamedAction
{
    private SiteTreePanel panel;

    /**
     * constructor
     * @param host SiteTreePanel instance reference
     */
    protected CopyUrlAction(SiteTreePanel host)
    {
        // The key argument is the character code for Y boxed as an Integer, per the note below;
        // the id string must not be shared with another action.
        super(StringUtil.tran("Copy URL"),
            null,
            StringUtil.tran("Copy the bookmark URL to the clipboard"),
            Integer.valueOf( (char) 0x59), // key y
            "bookmark_copy_url_to_clipboard"); // unique id.

        this.panel = host;
    }

    /**
     * Runs the action. Copies the selected site's URL to the clipboard.
     * @param e ActionEvent
     */
    @Override
    public final void actionPerformed(ActionEvent e)
    {
        // Every check on the selection is done by the panel, so this action runs in any state.
        this.panel.copyUrl();
    }
}
