/*
 * Menu action that asks the user to confirm and, only on a Yes answer, tells the queue panel's
 * model to remove items with status code 4.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JOptionPane;

import resources.bundle.StringUtil;

public final class DeleteAllFailedAction extends NamedAction {
    private QueuePanel queuePanel;
    
    protected DeleteAllFailedAction(QueuePanel queuePanel) {
        super(StringUtil.tran("Delete All Failed"),
              null,
              null,
              new Integer(KeyEvent.VK_C),
              "queue_item_fail_delete_all");
        this.queuePanel = queuePanel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // The dialog is parented to the application frame. Choosing No or closing the dialog
        // returns a value other than YES_OPTION, so the queue is left untouched.
        int response = JOptionPane.showConfirmDialog(AppContext.getInstance().getFrame(),
                                                     StringUtil.tran("Are you sure to delete all"),
                                                     StringUtil.tran("Confirm Delete"), JOptionPane.YES_NO_OPTION);

        if (response == JOptionPane.YES_OPTION)
            queuePanel.queueModel.removeByStatus(4);
    }
}
