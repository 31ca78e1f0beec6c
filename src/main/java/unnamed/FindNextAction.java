/*
 * Action labelled Find Next that calls the text viewer's findNext with false, the flag that
 * ReverseFindNextAction passes as true.
 */
package unnamed;

import java.awt.event.ActionEvent;

public final class FindNextAction extends NamedAction {

    private TextViewerPanel viewer = null;

    protected FindNextAction(TextViewerPanel v) {
        super("Find Next", null, "Find Next", null, "find_next");
        this.viewer = v;
    }

    @Override
    public final void actionPerformed(ActionEvent ev) {
        viewer.findNext(false);
    }
}
