/*
 * Close button action that hands closing to the dialog's cancel method, so closing behaves the
 * same as cancelling.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class PropertiesCloseAction extends NamedAction {

    private PropertiesDialog panel;

    protected PropertiesCloseAction(PropertiesDialog panel) {
        super(StringUtil.tran("Close"), null, null, null, "close");
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        panel.cancel();
    }
}
