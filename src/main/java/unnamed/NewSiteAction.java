/*
 * Site tree action, labelled "New Site" with a translated description and the S key code, that
 * asks its SiteTreePanel to create a site when chosen.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import resources.bundle.StringUtil;

public final class NewSiteAction
    extends NamedAction
{

    private SiteTreePanel controller;

    protected NewSiteAction( SiteTreePanel controller )
    {
        super( StringUtil.tran( "New Site" ), null, StringUtil.tran( "Add a new site to the selected category" ),
               new Integer( KeyEvent.VK_S ), "bookmark_new_site" );

        this.controller = controller;
    }

    @Override
    public final void actionPerformed( ActionEvent event )
    {
        controller.createSite();
    }

}
