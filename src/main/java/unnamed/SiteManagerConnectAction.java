/*
 * Connect action labelled with the translated "Connect" string; when fired, it calls its
 * SiteManagerDialog's connect method. KeyEvent.VK_N and "bookmark_connect" are passed to
 * NamedAction.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import resources.bundle.StringUtil;

public final class SiteManagerConnectAction extends NamedAction
{
    private SiteManagerDialog owner;

    protected SiteManagerConnectAction(SiteManagerDialog dialog)
    {
        super(StringUtil.tran("Connect"), null, null, new Integer(KeyEvent.VK_N), "bookmark_connect");
        owner = dialog;
    }

    public final void actionPerformed(ActionEvent actionEvent)
    {
        owner.connect();
    }
}
