/*
 * Action labelled Find and carrying the F key code; it asks the text viewer it was built for to
 * show its find dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

public final class FindAction extends NamedAction {

    private TextViewerPanel viewer = null;

    protected FindAction(TextViewerPanel v) {
        super("Find", null, "Find", new Integer(KeyEvent.VK_F), "find");
        this.viewer = v;
    }

    @Override
    public final void actionPerformed(ActionEvent ev) {
        viewer.showFindDialog();
    }
}
