/*
 * Toolbar action labelled CHMOD that asks the properties dialog to apply its pending changes when
 * triggered.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class ChmodAction extends NamedAction {

    private PropertiesDialog panel;

    protected ChmodAction(PropertiesDialog panel) {
        super("CHMOD", AppContext.icon, StringUtil.tran("Change the files permission"), null, "chmod");
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        panel.applyChanges();
    }
}
