/*
 * Action labelled Reverse Find Next that calls the text viewer's findNext with true, the flag that
 * FindNextAction passes as false.
 */
package unnamed;

import java.awt.event.ActionEvent;

public final class ReverseFindNextAction extends NamedAction {

    private TextViewerPanel viewer = null;

    protected ReverseFindNextAction(TextViewerPanel v) {
        super("Reverse Find Next", null, "Reverse Find Next", null, "reverse_find_next");
        this.viewer = v;
    }

    @Override
    public final void actionPerformed(ActionEvent ev) {
        viewer.findNext(true);
    }
}
