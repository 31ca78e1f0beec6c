/*
 * Draws each entry of a site list as a label whose icon is chosen from the number that
 * SiteSettingsPanel.indexOfProtocol returns for the entry's text, and whose colors follow the
 * list's selection state. The method returns this same label for every cell, so each call sets the
 * border, colors, icon and text again.
 */
package unnamed;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;

final class SiteListCellRenderer extends JLabel
implements ListCellRenderer
{
    private Border border;
    private SiteSettingsPanel owner;

    public SiteListCellRenderer(SiteSettingsPanel panel)
    {
        super();
        owner = panel;
        setOpaque(true);
        setHorizontalAlignment(LEFT);
        setVerticalAlignment(CENTER);
        // Adds 3 pixels of padding on the top, left and bottom, and none on the right.
        border = BorderFactory.createEmptyBorder(3, 3, 3, 0);
    }

    public final Component getListCellRendererComponent(JList jList, Object item, int index, boolean isSelected, boolean cellHasFocus)
    {
        setBorder(border);
        setBackground(isSelected ? jList.getSelectionBackground() : jList.getBackground());
        setForeground(isSelected ? jList.getSelectionForeground() : jList.getForeground());
        // The list must hold strings, because any other item makes this cast throw
        // ClassCastException.
        String label = (String)item;
        int siteAddressIndex;
        // Several numbers share one icon: 2 to 5 get the folder icon, 6 and 7 the file icon, and 8
        // and 9 the link icon.
        switch(siteAddressIndex = SiteSettingsPanel.indexOfProtocol(label))
        {
        case 1:
            setIcon(AppContext.iconProtocol);
            break;

        case 2:
        case 3:
        case 4:
        case 5:
            setIcon(AppContext.iconFolder);
            break;

        case 6:
        case 7:
            setIcon(AppContext.iconFile);
            break;

        case 8:
        case 9:
            setIcon(AppContext.iconLink);
            break;

        case 10:
            setIcon(AppContext.iconBookmark);
            break;
        }
        setText(label);
        return this;
    }
}
