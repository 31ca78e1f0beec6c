/*
 * Shows its popup menu at the mouse position on the component that was clicked, whenever a press
 * or release is the platform's popup trigger.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

final class SiteTreePopupMouseAdapter
    extends MouseAdapter
{

    private JPopupMenu popupMenu = null;

    public SiteTreePopupMouseAdapter( SiteTreePanel site, JPopupMenu popupMenu )
    {
        this.popupMenu = popupMenu;
    }

    @Override
    public final void mousePressed( MouseEvent event )
    {
        // Both press and release are checked because platforms differ in which of the two reports
        // isPopupTrigger.
        maybeShowPopup( event );
    }

    @Override
    public final void mouseReleased( MouseEvent event )
    {
        maybeShowPopup( event );
    }

    private void maybeShowPopup( MouseEvent event )
    {
        if ( event.isPopupTrigger() )
            popupMenu.show( event.getComponent(), event.getX(), event.getY() );
    }

}
