package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The "Edit Properties" button of the certificate details; the button is disabled. */
final class EditPropertiesListener implements ActionListener {

    EditPropertiesListener(CertificateViewerPanel panel) {
    }

    /**
     * Clicks are ignored, and the panel passed to the constructor is not kept.
     */
    public void actionPerformed(ActionEvent e) {
    }
}
