package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class CancelAction3 extends NamedAction {

    protected CancelAction3(SiteSelectionDialog owner) {
        super(StringUtil.tran("cancel"),
              null,
              null,
              null,
              "cancel");

        this.owner = owner;
    }


    @Override
    public void actionPerformed(ActionEvent e) {
        owner.dispose();
    }


    private SiteSelectionDialog owner;
}
