/*
 * Lets the user step through the duplicated metadata keys by clicking the link label of
 * SiteOverwriteDialog. Each click shows the next key with its local and remote values, and
 * hovering over the label switches to a hand cursor.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * Mouse listener for conflict key.
 */
final class ConflictKeyMouseListener implements MouseListener
{
    /**
     * The site overwrite dialog.
     */
    private SiteOverwriteDialog dialog;
    /**
     * Create a new instance of ConflictKeyMouseListener
     * @param dialog dialog
     */
    ConflictKeyMouseListener(SiteOverwriteDialog dialog)
    {
        this.dialog = dialog;
    }
    public final void mouseClicked(MouseEvent e)
    {
        // The modulo wraps the index: with three keys it runs 0, 1, 2, 0. checkConflicts attaches
        // this listener only when there are at least two keys, so the size is not zero here.
        dialog.conflictIndex = (dialog.conflictIndex + 1) % dialog.conflictKeys.size();
        Object key = dialog.conflictKeys.get(dialog.conflictIndex);
        Object value = dialog.localMetadata.get(key);
        Object oldValue = dialog.remoteMetadata.get(key);
        // These follow the same layout as checkConflicts: the local value goes in the upper label
        // and the remote value in the lower.
        dialog.targetFileLabel.setText(key + " = " + value);
        dialog.connectionLabel.setText(key + " = " + oldValue);
    }
    public final void mousePressed(MouseEvent e)
    {                
    }
    public final void mouseReleased(MouseEvent e)
    {                
    }
    public final void mouseEntered(MouseEvent e)
    {
        dialog.sourceFileLabel.setCursor(AppContext.HAND_CURSOR);
    }
    public final void mouseExited(MouseEvent e)
    {
        dialog.sourceFileLabel.setCursor(AppContext.defaultCursor);
    }
}
