/*
 * Caret listener that writes the caret's line position into the viewer's status labels: label 0
 * gets the 1-based line and the total, and label 1 gets Top, Bottom or a percentage.
 */
package unnamed;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.BadLocationException;

final class CaretUpdateListener implements CaretListener {

    private TextViewerPanel viewer = null;

    CaretUpdateListener(TextViewerPanel v) {
        this.viewer = v;
    }

    public final void caretUpdate(CaretEvent e) {
        int caretPos = e.getDot();
        int currentLine = 0;

        try {
            currentLine = viewer.textArea.getLineOfOffset(caretPos);
        } catch (BadLocationException ex) {
            // An offset the text area cannot map to a line leaves both labels unchanged.
            return;
        }

        int nLine = viewer.textArea.getLineCount();

        // display current line number and total count of lines
        viewer.panel.setLabelText(0, (currentLine + 1) + "/" + nLine);

        // compute the position of the caret line in the text, ie: the percentage
        if (currentLine == 0) {
            // With a single line, currentLine is both 0 and nLine - 1; this branch is tested
            // first, so Top wins.
            viewer.panel.setLabelText(1, "Top");
        } else if (currentLine == nLine - 1) {
            viewer.panel.setLabelText(1, "Bottom");
        } else {
            long percent;
            // Example: line index 49 of 200 lines gives round(4900.0 / 200) = 25, shown as 25%,
            // while label 0 shows 50/200.
            percent = Math.round((currentLine * 100.0) / nLine);

            viewer.panel.setLabelText(1, percent + "%");
        }
    }
}
