package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class CloseAction extends NamedAction {

    private ViewerFrame frame;

    protected CloseAction(ViewerFrame f) {
        super(StringUtil.tran("Close"), null, null, null, "close");
        this.frame = f;
    }

    @Override
    public final void actionPerformed(ActionEvent ev) {
        frame.close();
    }

}
