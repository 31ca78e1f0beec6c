/*
 * An ActionListener that passes each event unchanged to its BookmarkDialog's onFormatChanged and
 * holds no other state.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshActionListener
    implements ActionListener
{

    private BookmarkDialog owner;

    RefreshActionListener( BookmarkDialog owner )
    {
        this.owner = owner;
    }

    public final void actionPerformed( java.awt.event.ActionEvent event )
    {
        owner.onFormatChanged( event );
    }

}
