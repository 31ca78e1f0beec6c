/*
 * Named cancel action for the overwrite-rules dialog; it is set on the cancel button and bound to
 * both tables, and disposes the dialog without saving.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class OverwriteRulesCancelAction extends NamedAction {
    private OverwriteRulesDialog owner = null;

    /*
     * 생성자
     */
    protected OverwriteRulesCancelAction(OverwriteRulesDialog owner) {
        super(StringUtil.tran("cancel"), null, null, null, "cancel");
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        owner.dispose();
    }
}
