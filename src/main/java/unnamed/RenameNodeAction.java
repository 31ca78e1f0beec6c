/*
 * Named action that labels itself with the translated Rename texts, the R key and an id string,
 * and on each activation asks the SiteTreePanel it was built with to rename.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import resources.bundle.StringUtil;

public final class RenameNodeAction
    extends NamedAction
{

    private SiteTreePanel controller;

    protected RenameNodeAction( SiteTreePanel controller )
    {
        super( StringUtil.tran( "Rename" ), null, StringUtil.tran( "Rename selected node" ),
               new Integer( KeyEvent.VK_R ), "bookmark_rename_node" );

        this.controller = controller;
    }

    @Override
    public final void actionPerformed( ActionEvent event )
    {
        controller.rename();
    }

}
