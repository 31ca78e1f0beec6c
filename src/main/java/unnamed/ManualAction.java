/*
 * Menu action labelled with the translated word "Manual"; choosing it calls MainFrame's static
 * openDocumentation.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class ManualAction extends NamedAction {
    protected ManualAction(MainFrame mainFrame) {
        super(StringUtil.tran("Manual"), null, null, null, "manual");
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        MainFrame.openDocumentation();
    }
}
