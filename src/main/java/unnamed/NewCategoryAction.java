/*
 * Site tree action, labelled "New Category" with a translated description and the C key code, that
 * asks its SiteTreePanel to create a category when chosen.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import resources.bundle.StringUtil;

public final class NewCategoryAction
    extends NamedAction
{

    private SiteTreePanel controller;

    protected NewCategoryAction( SiteTreePanel controller )
    {
        super( StringUtil.tran( "New Category" ), null, StringUtil.tran( "Add a new category to the selected category" ),
               new Integer( KeyEvent.VK_C ), "bookmark_new_category" );

        this.controller = controller;
    }

    @Override
    public final void actionPerformed( ActionEvent event )
    {
        controller.createCategory();
    }

}
