package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PasteClipboardListener implements ActionListener {
    
    /** The owning dialog */
    private RegistrationDialog registrationDialog;
    
    /**
     * Create a new instance of PasteClipboardListener
     */
    PasteClipboardListener(RegistrationDialog owner) {
        this.registrationDialog = owner;
    }
    
    /**
     * The main action
     */
    public final void actionPerformed(ActionEvent ev) {
        // Pastes clipboard text at the caret of the code area, replacing any selection.
        this.registrationDialog.codeArea.paste();
    }
    
}
