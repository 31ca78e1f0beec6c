/*
 * Converts drag-and-drop action bits into readable text and provides a log hook that does nothing.
 */
package unnamed;

import java.awt.dnd.DnDConstants;

final class DragUtil{

	private static boolean debug = false;
	
    /**
     * Returns "None" if no copy, move or link bit is set. Otherwise it appends words in that
     * order, e.g. COPY|MOVE gives "Copy Move " with a trailing space.
     */
    static public String dropEffectToString(final int action) {
        String effect = "";
        
        if ((action & (DnDConstants.ACTION_COPY_OR_MOVE | DnDConstants.ACTION_LINK)) == 0) {
            return "None";
        }
        
        if ((action & DnDConstants.ACTION_COPY) != 0) {
            effect += "Copy ";
        }
        
        if ((action & DnDConstants.ACTION_MOVE) != 0) {
            effect += "Move ";
        }
        
        if ((action & DnDConstants.ACTION_LINK) != 0) {
            effect += "Link";
        }
        
        return effect;
    }

    static public void log(String string) {
    	// logging is disabled
    }
}
