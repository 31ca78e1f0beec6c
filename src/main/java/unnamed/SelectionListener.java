/*
 * Caret listener that keeps the text viewer's searchPosition at one end of the current selection;
 * the find dialog's searchForwards flag decides which end.
 */
package unnamed;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

final class SelectionListener implements CaretListener {

    private TextViewerPanel viewer = null;

    SelectionListener(TextViewerPanel v) {
        this.viewer = v;
    }

    public final void caretUpdate(CaretEvent e) {
        int dot = e.getDot();
        int mark = e.getMark();

        // forward searches start at the end of the selection, backward searches at its start
        if (viewer.findDialog.searchForwards) {
            // Example: dragging from offset 10 back to 4 gives mark 10 and dot 4, so a forward
            // search starts at 10 and a backward one at 4; with no selection, dot equals mark and
            // both start there.
            if (mark > dot) {
                viewer.searchPosition = mark;
            } else {
                viewer.searchPosition = dot;
            }
        } else {
            if (mark > dot) {
                viewer.searchPosition = dot;
            } else {
                viewer.searchPosition = mark;
            }
        }
    }
}
