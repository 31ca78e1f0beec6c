package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import resources.bundle.StringUtil;

public final class SiteManagerCloseAction extends NamedAction
{
    private SiteManagerDialog owner;

    protected SiteManagerCloseAction(SiteManagerDialog dialog)
    {
        super(StringUtil.tran("Close"), null, StringUtil.tran("Close the bookmark manager"),
                new Integer(KeyEvent.VK_E), "close");
        owner = dialog;
    }

    public final void actionPerformed(ActionEvent actionEvent)
    {
        owner.close();
    }
}
