package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import resources.bundle.StringUtil;

public final class PasteAction2
    extends NamedAction
{

    private SiteTreePanel controller;

    protected PasteAction2( SiteTreePanel controller )
    {
        super( StringUtil.tran( "Paste" ), null, StringUtil.tran( "Paste the node" ),
               new Integer( KeyEvent.VK_P ), "bookmark_paste_node" );

        this.controller = controller;
    }

    @Override
    public final void actionPerformed( ActionEvent event )
    {
        controller.moveRememberedNode();
    }

}
