/*
 * Menu action that sets one highlight colour on the site tree. Its label comes from matching the
 * colour against a fixed table, and its icon is an 11-pixel swatch, absent for the None entry.
 */
package unnamed;

import java.awt.Color;
import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Colour categorize: gives the selected site a highlight colour
 * (<code>null</code> = none).
 */
public final class ColorAction
    extends NamedAction
{

    private static Color[] colors = { Color.RED, Color.BLUE, Color.GREEN, Color.ORANGE, Color.YELLOW, Color.MAGENTA, Color.BLACK };

    /**
     * Parallel to colors, so index i names colors[i].
     */
    private static String[] colorNames = { "Red", "Blue", "Green", "Orange", "Yellow", "Magenta", "Black" };

    private SiteTreePanel controller;

    private Color color;

    protected ColorAction( SiteTreePanel controller, Color color )
    {
        super( StringUtil.tran( nameOf( color ) ), color == null ? null : new ColorSwatchIcon( color, 11 ), null, null, "bookmark_color" );

        this.controller = controller;
        this.color = color;
    }

    private static String nameOf( Color color )
    {
        for ( int i = 0; i < colors.length; i++ )
        {
            if ( colors[i].equals( color ) )
            {
                return colorNames[i];
            }
        }
        // Null, or any colour outside the table such as Color.PINK, is labelled None.
        return "None";
    }

    @Override
    public final void actionPerformed( ActionEvent event )
    {
        controller.setColor( color );
    }

}
