/*
 * An action labelled with the translated "Close" text that, when fired, disposes the reminder
 * dialog passed to its constructor.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Close the dialog
 */
public final class CloseAction3 extends NamedAction {
    
    private EvaluationReminderDialog dialog;
    
    protected CloseAction3(EvaluationReminderDialog owner) {
        super(StringUtil.tran("Close"), null, null, null, "close");
        this.dialog = owner;
    }
    
    public final void actionPerformed(ActionEvent evt) {
        // Disposing hides the dialog and frees its native window resources.
        this.dialog.dispose();
    }

}
