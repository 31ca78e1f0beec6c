/*
 * Menu action that, each time it fires, opens a new About dialog owned by the viewer frame it was
 * built with; its label comes from the translated "About" string.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class AboutAction extends NamedAction {

    private ViewerFrame frame;

    protected AboutAction(ViewerFrame f) {
        super(StringUtil.tran("About"), null, null, null, "about");
        this.frame = f;
    }

    @Override
    public final void actionPerformed(ActionEvent ev) {
        AboutDialog dialog = new AboutDialog(frame);
        dialog.setVisible(true);
    }

}
