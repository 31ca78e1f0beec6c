/*
 * A NamedAction, built with translated "Cut" texts, the T key code and the id "bookmark_cut_node",
 * whose handler only calls rememberSelection on the SiteTreePanel it was built with.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import resources.bundle.StringUtil;

public final class CutNodeAction
    extends NamedAction
{

    private SiteTreePanel controller;

    protected CutNodeAction( SiteTreePanel controller )
    {
        super( StringUtil.tran( "Cut" ), null, StringUtil.tran( "Cut the node to paste it into another category" ),
               new Integer( KeyEvent.VK_T ), "bookmark_cut_node" );

        this.controller = controller;
    }

    @Override
    public final void actionPerformed( ActionEvent event )
    {
        controller.rememberSelection();
    }

}
