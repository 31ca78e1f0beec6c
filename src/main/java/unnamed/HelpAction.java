/*
 * Help action labelled with the translated "help" string; when fired, it asks its
 * SiteManagerDialog to open help. KeyEvent.VK_H and the key "bookmark_help" are passed to
 * NamedAction.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import resources.bundle.StringUtil;

public final class HelpAction extends NamedAction
{
    private SiteManagerDialog owner;

    protected HelpAction(SiteManagerDialog dialog)
    {
        super(StringUtil.tran("help"), null, null, new Integer(KeyEvent.VK_H), "bookmark_help");
        owner = dialog;
    }

    public final void actionPerformed(ActionEvent actionEvent)
    {
        owner.openHelp();
    }
}
