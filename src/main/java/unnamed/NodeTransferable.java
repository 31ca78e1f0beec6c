/*
 * Wraps one object as a Transferable under the single flavor BookmarkTree.bookmarkFlavor.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

final class NodeTransferable
    implements Transferable
{

    private Object data;

    public NodeTransferable( Object data )
    {
        this.data = data;
    }

    public final DataFlavor[] getTransferDataFlavors()
    {
        return new DataFlavor[] {BookmarkTree.bookmarkFlavor };
    }

    public final boolean isDataFlavorSupported( DataFlavor flavor )
    {
        return flavor.equals( BookmarkTree.bookmarkFlavor );
    }

    public final Object getTransferData( DataFlavor flavor )
    {
        // Any other flavor yields null rather than throwing. A matching flavor returns the wrapped
        // object itself.
        if ( !isDataFlavorSupported( flavor ) )
            return null;
        else
            return data;
    }

}
