/*
 * Opens a certificate dialog for the certificate given at construction, using the prompt's parent
 * window as its parent.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.security.cert.X509Certificate;

public final class CertificateViewListener implements ActionListener {
	private X509Certificate certificate;
	private CertificateTrustPrompt owner;
	
	public CertificateViewListener(CertificateTrustPrompt owner, X509Certificate certificate) {
		super();
		this.owner = owner;
		this.certificate = certificate;
	}
	
	public final void actionPerformed(ActionEvent e) {
		// A new dialog is built on every click and stored on the prompt, which replaces the
		// prompt's earlier reference.
		owner.certificateDialog = new CertificateDialog(owner.parent, this.certificate, 0);
		owner.certificateDialog.setVisible(true);
	}
}
