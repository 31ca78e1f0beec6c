/*
 * Handles an action event from a certificate panel by printing a fixed message about viewing the
 * issuer to standard output.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ViewIssuerListener implements ActionListener {
   private CertificatePanel panel;

   ViewIssuerListener(CertificatePanel panel) {
      this.panel = panel;
   }

   public final void actionPerformed(ActionEvent e) {
      CertificatePanel panel = this.panel;
      System.out.println("View issuer statement");
   }
}
