/*
 * Cancel action shared by two dialogs. Built with a task dialog, it cancels that task; built with
 * a find dialog, it marks the search unconfirmed and hides the dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class CancelAction extends NamedAction {

    private FindDialog dialog;

    private TaskDialog taskDialog;

    protected CancelAction(FindDialog dlg) {
        super(StringUtil.tran("cancel"), null, null, null, "cancel");
        this.dialog = dlg;
    }

    protected CancelAction(TaskDialog dlg) {
        super(StringUtil.tran("cancel"), null, null, null, "cancel");
        this.taskDialog = dlg;
    }

    @Override
    public final void actionPerformed(ActionEvent ev) {
        // Each constructor sets only one of the two fields, so this null check picks the branch
        // for the dialog the action was built with.
        if (taskDialog != null) {
            taskDialog.cancel();
            return;
        }
        // Clearing confirmed before hiding the modal find dialog lets the code that showed it tell
        // a cancel from a confirmed search.
        dialog.confirmed = false;
        dialog.setVisible(false);
    }

}
