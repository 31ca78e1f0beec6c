/*
 * Menu action that asks its site tree panel to duplicate the selected site; the panel's duplicate
 * method does all the work, including finding out which site is selected.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import resources.bundle.StringUtil;

public final class DuplicateSiteAction
    extends NamedAction
{

    private SiteTreePanel controller;

    protected DuplicateSiteAction( SiteTreePanel controller )
    {
        super( StringUtil.tran( "Duplicate" ), null, StringUtil.tran( "Duplicate the selected site" ),
               new Integer( KeyEvent.VK_U ), "bookmark_duplicate_node" );

        this.controller = controller;
    }

    @Override
    public final void actionPerformed( ActionEvent event )
    {
        controller.duplicate();
    }

}
