/*
 * An action labelled with the translated "Close" that closes the owner it was built for: it
 * disposes an AboutDialog or calls close on a ViewerFrame.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class CloseAction
extends NamedAction {
    private AboutDialog owner;

    private ViewerFrame frame;

    protected CloseAction(AboutDialog dialog) {
        super(StringUtil.tran("Close"), null, null, null, "close");
        this.owner = dialog;
    }

    protected CloseAction(ViewerFrame f) {
        super(StringUtil.tran("Close"), null, null, null, "close");
        this.frame = f;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        // Each constructor sets exactly one of owner and frame, so a null owner means this action
        // was built for a frame.
        if (this.owner == null) {
            frame.close();
            return;
        }
        this.owner.dispose();
    }
}
