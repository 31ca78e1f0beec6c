/*
 * Handles an action event from a certificate panel by printing a fixed install message to standard
 * output; the constructor stores the owning panel.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class InstallCertListener implements ActionListener {
   private CertificatePanel panel;
   InstallCertListener(CertificatePanel panel) {
      this.panel = panel;
   }
   public final void actionPerformed(ActionEvent e) {
      CertificatePanel panel = this.panel;
      System.out.println("Install the certificate to this machine");
   }
}
