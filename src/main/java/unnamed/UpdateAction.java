/*
 * Action that creates a new UpdateChecker with the argument true and calls start on it each time
 * it fires.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class UpdateAction extends NamedAction {
    protected UpdateAction(MainFrame mainFrame) {
        super(StringUtil.tran("Check for Updates"), null, null, null, "check_update");
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        new UpdateChecker(true).start();
    }
}
