/*
 * Renders CertificateEntry items in a JList by reusing this one opaque JLabel for every cell. The
 * icon shows whether an entry has a private key. Selected rows get white text on navy, with a bold
 * two-line HTML label for key entries, and unselected rows show toString in black on white.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

final class KeystoreCellRenderer
    extends JLabel
    implements ListCellRenderer
{

    /**
     * Navy used in place of the list's own selection colour.
     */
    private Color selectedBackground = new Color( 0, 0, 128 );

    KeystoreCellRenderer( KeyStoreDialog owner )
    {
        setOpaque( true );
    }

    public final Component getListCellRendererComponent( JList list, Object object, int index,
                                                         boolean isSelected, boolean cellHasFocus )
    {
        // Non-entries, null included, only get placeholder text, so the icon and colours left from
        // the previous cell stay as they were.
        if ( !( object instanceof CertificateEntry ) )
        {
            System.err.println( "Rendering error in KeystoreGUI" );
            setText( "<unable to read>" );
            return this;
        }
        // Index -1 is the combo-box display slot, and it reads "<error>" when nothing is selected.
        if ( ( index == -1 ) && ( list.getSelectedIndex() == -1 ) )
        {
            setText( "<error>" );
            return this;
        }
        if ( object == null )
        {
            setBackground( Color.white );
            setForeground( Color.gray );
            setText( "<deleted>" );
            return this;
        }

        CertificateEntry item = (CertificateEntry) object;
        setIcon( item.hasPrivateKey ? KeyStoreDialog.privateKeyIcon
            : KeyStoreDialog.certificateIcon );

        if ( isSelected )
        {
            if ( item.hasPrivateKey )
                setText( "<html><b><font color=white>" + item.aliasName
                    + "</font><br><font color=white>(has private key)</font></b></html>" );
            else
                setText( item.aliasName );

            setBackground( selectedBackground );
            setForeground( Color.white );
        }
        else
        {
            setText( item.toString() );
            setBackground( Color.white );
            setForeground( Color.black );
        }
        return this;
    }

}
