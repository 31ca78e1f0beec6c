/*
 * Closes the add-proxy dialog without storing anything when Cancel is pressed, leaving the
 * dialog's added flag unset.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AddProxyCancelListener implements ActionListener {

    private AddProxyDialog dialog;

    AddProxyCancelListener(AddProxyDialog dialog){
        this.dialog=dialog;
    }
    
    public final void actionPerformed(ActionEvent e) {
        dialog.dispose();
    }
}
