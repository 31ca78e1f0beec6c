/*
 * Action labelled Wrap Text and carrying the W key code; it toggles line wrapping in the text
 * viewer it was created for.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

public final class WrapLinesAction extends NamedAction {

    private TextViewerPanel viewer = null;

    protected WrapLinesAction(TextViewerPanel v) {
        super("Wrap Text", null, "Wrap Text", new Integer(KeyEvent.VK_W), "wrap_text");
        this.viewer = v;
    }

    @Override
    public final void actionPerformed(ActionEvent ev) {
        viewer.toggleLineWrap();
    }

}
