package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelButtonListener2 implements ActionListener {

    private AddProxyDialog dialog;

    CancelButtonListener2(AddProxyDialog dialog){
        this.dialog=dialog;
    }
    
    public final void actionPerformed(ActionEvent e) {
        dialog.dispose();
    }
}
