/*
 * Shows a warning option dialog with four buttons for an untrusted server certificate and returns
 * ACCEPT_ONCE, ACCEPT_ALWAYS or REJECT. The three choice buttons share one
 * OptionPaneButtonListener, while the View button gets its own listener holding the leaf
 * certificate. For accept always, the leaf certificate is added to the JKS certificates file from
 * AppPaths, and the file is then rewritten.
 */
package unnamed;

import java.awt.Component;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

import javax.swing.JButton;
import javax.swing.JOptionPane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

/**
 * Asks whether to trust the certificate of a server that the trusted
 * certificates don't vouch for: accept once, accept always (added to the
 * trusted certificates), or reject; View shows the certificate.
 */
public class CertificateTrustPrompt {
    private static Log log = LogFactory.getLog(CertificateTrustPrompt.class);

    public static final int ACCEPT_ONCE = 0;
    public static final int ACCEPT_ALWAYS = 1;
    public static final int REJECT = 2;

    public Component parent;
    public CertificateDialog certificateDialog;

    public CertificateTrustPrompt(Component parent) {
        this.parent = parent;
    }

    /**
     * chain[0] is taken as the server's own certificate, so chain must not be empty.
     */
    public int ask(X509Certificate[] chain, String host) {
        JButton once = new JButton(StringUtil.tran("Accept once"));
        JButton always = new JButton(StringUtil.tran("Accept always"));
        JButton reject = new JButton(StringUtil.tran("Reject"));
        JButton view = new JButton(StringUtil.tran("View") + "...");
        OptionPaneButtonListener choose = new OptionPaneButtonListener(this);
        once.addActionListener(choose);
        always.addActionListener(choose);
        reject.addActionListener(choose);
        view.addActionListener(new CertificateViewListener(this, chain[0]));
        JButton[] options = {once, always, reject, view};
        // The constants 0, 1 and 2 match the positions of once, always and reject in options; once
        // is the initially selected button.
        int answer = JOptionPane.showOptionDialog(parent,
                StringUtil.tran("The certificate of the server is not trusted") + ": " + host + "\n"
                        + chain[0].getSubjectX500Principal().getName(),
                StringUtil.tran("Certificate"), JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null,
                options, once);
        if (answer == ACCEPT_ALWAYS) {
            try {
                // The application name from GlobalOption serves as the store password for both
                // load and store.
                char[] password = GlobalOption.getInstance().getAppName().toCharArray();
                KeyStore ks = KeyStore.getInstance("JKS");
                InputStream in = new FileInputStream(AppPaths.getCertsFile(true));
                try {
                    ks.load(in, password);
                } finally {
                    in.close();
                }
                // The alias is host, a dash and the serial in hex; host example.com with serial
                // 255 gives "example.com-ff", and the same host and serial replace the earlier
                // entry.
                ks.setCertificateEntry(host + "-" + chain[0].getSerialNumber().toString(16), chain[0]);
                OutputStream out = new FileOutputStream(AppPaths.getCertsFile(true));
                try {
                    ks.store(out, password);
                } finally {
                    out.close();
                }
            } catch (Exception e) {
                // A failure to load or save is only logged; the answer still counts as accept
                // always.
                log.warn("Cannot store the certificate", e);
            }
        }
        // Any other value, such as a closed dialog or the View position 3, becomes REJECT.
        return answer == ACCEPT_ONCE || answer == ACCEPT_ALWAYS ? answer : REJECT;
    }
}
