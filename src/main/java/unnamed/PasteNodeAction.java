/*
 * A NamedAction, built with translated "Paste" texts, the P key code and the id
 * "bookmark_paste_node", whose handler calls moveRememberedNode on the SiteTreePanel it was built
 * with.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import resources.bundle.StringUtil;

public final class PasteNodeAction
    extends NamedAction
{

    private SiteTreePanel controller;

    protected PasteNodeAction( SiteTreePanel controller )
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
