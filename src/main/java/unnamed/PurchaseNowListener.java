package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PurchaseNowListener implements ActionListener {
    
    /**
     * The owning dialog
     */
    private EvaluationReminderDialog dialog;
    
    /**
     * Create a new instance of PurchaseNowListener
     */
    PurchaseNowListener(EvaluationReminderDialog owner) {
        this.dialog = owner;
    }
    
    /**
     * The main action
     */
    public final void actionPerformed(ActionEvent ev) {
        // Opens the purchase address; the reminder dialog stays open afterwards.
        DialogUtil.openUrl(AppContext.purchaseUrl);
    }

}
