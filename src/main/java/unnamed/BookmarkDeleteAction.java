package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import resources.bundle.StringUtil;

/**
 * Menu action that deletes the node selected in the site tree, with mnemonic D.
 */
public final class BookmarkDeleteAction
    extends NamedAction
{

    private SiteTreePanel controller;

    protected BookmarkDeleteAction( SiteTreePanel controller )
    {
        super( StringUtil.tran( "Delete" ), null, StringUtil.tran( "Delete the selected node" ),
               new Integer( KeyEvent.VK_D ), "bookmark_delete_node" );

        this.controller = controller;
    }

    @Override
    public final void actionPerformed( ActionEvent event )
    {
        controller.deleteSelected();
    }

}
