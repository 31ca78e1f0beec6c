/*
 * Cancel action for a SiteSelectionDialog: labelled with the translated "cancel" string, and when
 * performed it only disposes its owner dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class SiteSelectionCancelAction extends NamedAction {

    protected SiteSelectionCancelAction(SiteSelectionDialog owner) {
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
