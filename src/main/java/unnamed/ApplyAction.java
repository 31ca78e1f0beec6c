/*
 * A NamedAction, built with translated "Apply" texts, the A key code and the id "bookmark_apply",
 * that calls save on the SiteTreePanel it was built with whenever it fires.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import resources.bundle.StringUtil;

public final class ApplyAction
    extends NamedAction
{

    private SiteTreePanel controller;

    protected ApplyAction( SiteTreePanel controller )
    {
        super( StringUtil.tran( "Apply" ), null, StringUtil.tran( "Apply changes" ), new Integer(
            KeyEvent.VK_A ), "bookmark_apply" );

        this.controller = controller;
    }

    @Override
    public final void actionPerformed( ActionEvent event )
    {
        controller.save();
    }

}
