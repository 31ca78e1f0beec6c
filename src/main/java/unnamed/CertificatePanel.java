/*
 * Lays out a certificate summary above buttons to install the certificate and to view the issuer
 * statement. The summary gives the subject, the issuer, the validity period in the locale's
 * date-time format, and MD5 and SHA1 fingerprints from CertTableModel.fingerprint.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.security.cert.X509Certificate;
import java.text.DateFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import resources.bundle.StringUtil;

/**
 * The General tab of a certificate: to whom and by whom it was issued, when it
 * is valid, and its fingerprints.
 */
public class CertificatePanel extends JPanel {

    public CertificatePanel(X509Certificate certificate) {
        super(new BorderLayout());
        // Uses the default locale's date-time format for both validity dates.
        DateFormat df = DateFormat.getDateTimeInstance();
        // One column with as many rows as labels are added, and 4-pixel gaps.
        JPanel info = new JPanel(new GridLayout(0, 1, 4, 4));
        info.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        info.add(new JLabel(StringUtil.tran("Issued to") + ": " + certificate.getSubjectX500Principal().getName()));
        info.add(new JLabel(StringUtil.tran("Issued by") + ": " + certificate.getIssuerX500Principal().getName()));
        info.add(new JLabel(StringUtil.tran("Valid from") + " " + df.format(certificate.getNotBefore()) + " "
                + StringUtil.tran("to") + " " + df.format(certificate.getNotAfter())));
        info.add(new JLabel("MD5: " + CertTableModel.fingerprint(certificate, "MD5")));
        info.add(new JLabel("SHA1: " + CertTableModel.fingerprint(certificate, "SHA1")));
        JButton install = new JButton(StringUtil.tran("Install Certificate") + "...");
        // Both button listeners get this panel as their only argument.
        install.addActionListener(new InstallCertListener(this));
        JButton issuer = new JButton(StringUtil.tran("Issuer Statement"));
        issuer.addActionListener(new ViewIssuerListener(this));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(install);
        buttons.add(issuer);
        // The text sits at the top and the buttons at the bottom; the empty centre takes any extra
        // height.
        add(info, BorderLayout.NORTH);
        add(buttons, BorderLayout.SOUTH);
    }
}
