/*
 * An ActionListener that passes each event unchanged to its BookmarkDialog's onImportExportAction
 * and keeps no state of its own.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BookmarkImportExportListener
    implements ActionListener
{

    private BookmarkDialog owner;

    BookmarkImportExportListener( BookmarkDialog owner )
    {
        this.owner = owner;
    }

    public final void actionPerformed( java.awt.event.ActionEvent event )
    {
        owner.onImportExportAction( event );
    }

}
