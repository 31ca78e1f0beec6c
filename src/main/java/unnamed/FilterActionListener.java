/*
 * An ActionListener that passes each event unchanged to its BookmarkDialog's onBrowseAction and
 * holds no other state.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FilterActionListener
    implements ActionListener
{

    private BookmarkDialog owner;

    FilterActionListener( BookmarkDialog owner )
    {
        this.owner = owner;
    }

    public final void actionPerformed( java.awt.event.ActionEvent event )
    {
        owner.onBrowseAction( event );
    }

}
