package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RegisterPurchaseListener implements ActionListener {
    
    /** The owning dialog */
    private RegistrationDialog registrationDialog;
    
    /**
     * Create a new instance of RegisterPurchaseListener
     */
    RegisterPurchaseListener(RegistrationDialog owner) {
        this.registrationDialog = owner;
    }
    
    /**
     * The main action
     */
    public final void actionPerformed(ActionEvent ev) {
        // Opens the purchase address; the registration dialog stays open, so a code can be entered
        // afterwards.
        DialogUtil.openUrl(AppContext.purchaseUrl);
    }

}
