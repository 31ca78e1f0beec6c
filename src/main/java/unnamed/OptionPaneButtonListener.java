package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * An ActionListener that sets the value of the enclosing option pane to the
 * pressed button.
 */
public final class OptionPaneButtonListener implements ActionListener {
    
    /**
     * Create a new instance of OptionPaneButtonListener
     */
    public OptionPaneButtonListener(CertificateTrustPrompt owner) {}
    
    /**
     * Intercept the event and set the return value to be the event source
     */
    public final void actionPerformed(ActionEvent evt) {
        // The event source is the button; the parent of its parent is the
        // option pane, whose value is set to the event source.
        Component src = (Component)evt.getSource();
        ((JOptionPane)src.getParent().getParent()).setValue(src);
    }
}
