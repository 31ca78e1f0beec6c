/*
 * Menu action that saves the site tree's bookmarks by handing each click to the SiteTreePanel
 * given at construction; label and tooltip are translated, with V as mnemonic.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import resources.bundle.StringUtil;

public final class SaveSitesAction
    extends NamedAction
{

    private SiteTreePanel controller;

    protected SaveSitesAction( SiteTreePanel controller )
    {
        super( StringUtil.tran( "Save" ), null, StringUtil.tran( "Save the sites" ),
               new Integer( KeyEvent.VK_V ), "bookmark_save" );

        this.controller = controller;
    }

    @Override
    public final void actionPerformed( ActionEvent event )
    {
        // Saving, and any error handling, happens entirely in the panel.
        controller.saveBookmarks();
    }

}
