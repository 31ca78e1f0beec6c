package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Continuing the trial only disposes the reminder dialog; no trial or license state is changed
 * here.
 */
final class ContinueTrialListener implements ActionListener {
    
    /**
     * The owning dialog
     */
    private EvaluationReminderDialog dialog;
    
    /**
     * Create a new instance of ContinueTrialListener
     */
    ContinueTrialListener(EvaluationReminderDialog owner) {
        this.dialog = owner;
    }
    
    /**
     * The main action
     */
    public final void actionPerformed(ActionEvent ev) {
        this.dialog.dispose();
    }

}
