package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;
import resources.images.ImageLoader;

/**
 * Manages a key store file: the trusted server certificates, or (ownKeys) the
 * own private keys with their certificates. Import, view, export and delete;
 * every change is stored back to the file.
 */
public class KeyStoreDialog extends JDialog {
    private static Log log = LogFactory.getLog(KeyStoreDialog.class);

    public static Icon privateKeyIcon = ImageLoader.loadIcon("private_key");
    public static Icon certificateIcon = ImageLoader.loadIcon("certificate");

    private final String path;
    private final char[] password;
    private final boolean ownKeys;
    private KeyStore keyStore;
    private boolean readOnly;
    private final DefaultListModel entries = new DefaultListModel();
    private final JList list = new JList(entries);

    public KeyStoreDialog(Frame owner, Properties properties, String path, String password, String type,
            String title, boolean ownKeys, Object extra) {
        super(owner, title, true);
        this.path = path;
        // A null password means the application name.
        this.password = (password != null ? password : GlobalOption.getInstance().getAppName()).toCharArray();
        this.ownKeys = ownKeys;
        try {
            keyStore = KeyStore.getInstance(type);
            InputStream in = new FileInputStream(path);
            try {
                keyStore.load(in, this.password);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // A file that exists but cannot be read is kept read-only, so store never overwrites
            // it with the empty store made below. A missing or empty file just starts empty.
            log.warn("Cannot load the key store " + path, e);
            readOnly = new File(path).length() > 0;
            try {
                keyStore = KeyStore.getInstance(type);
                keyStore.load(null, this.password);
            } catch (Exception x) {
                // Only reached if the store type itself is unusable.
                throw new IllegalStateException(x);
            }
        }
        list.setCellRenderer(new KeystoreCellRenderer(this));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(button(StringUtil.tran("Import") + "...", "import"));
        buttons.add(button(StringUtil.tran("View") + "...", "view"));
        buttons.add(button(StringUtil.tran("Export") + "...", "export"));
        buttons.add(button(StringUtil.tran("Delete"), "delete"));
        buttons.add(button(StringUtil.tran("Close"), "close"));
        getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        reload();
    }

    /**
     * Any failure of a command is logged and shown in an error box, so the dialog stays open.
     */
    private JButton button(String text, final String command) {
        JButton b = new JButton(text);
        b.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    run(command);
                } catch (Exception x) {
                    log.warn(command, x);
                    JOptionPane.showMessageDialog(KeyStoreDialog.this, x.getMessage(), StringUtil.tran("Error"),
                            JOptionPane.ERROR_MESSAGE);
                }
            }
        });
        return b;
    }

    /**
     * Rebuilds the list from the key store. On failure the list keeps the entries read so far.
     */
    private void reload() {
        entries.clear();
        try {
            for (Enumeration e = keyStore.aliases(); e.hasMoreElements();) {
                String alias = (String) e.nextElement();
                CertificateEntry entry = new CertificateEntry(alias);
                // Assumes every entry holds an X.509 certificate.
                entry.certificate = (X509Certificate) keyStore.getCertificate(alias);
                entry.hasPrivateKey = keyStore.isKeyEntry(alias);
                entries.addElement(entry);
            }
        } catch (Exception e) {
            log.warn("Cannot list the key store", e);
        }
    }

    /**
     * Close and import work without a selection; the other commands do nothing when no row is
     * selected.
     */
    private void run(String command) throws Exception {
        CertificateEntry selected = (CertificateEntry) list.getSelectedValue();
        if (command.equals("close")) {
            dispose();
        } else if (command.equals("import")) {
            JFileChooser chooser = new JFileChooser();
            if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
                return;
            }
            File file = chooser.getSelectedFile();
            if (ownKeys) {
                // Canceling the password prompt aborts the import.
                String pass = JOptionPane.showInputDialog(this, StringUtil.tran("Password of the PKCS#12 file") + ":");
                if (pass == null) {
                    return;
                }
                KeyStore p12 = KeyStore.getInstance("PKCS12");
                InputStream in = new FileInputStream(file);
                try {
                    p12.load(in, pass.toCharArray());
                } finally {
                    in.close();
                }
                for (Enumeration e = p12.aliases(); e.hasMoreElements();) {
                    String alias = (String) e.nextElement();
                    // Only key entries are copied. Each is re-protected with this store's
                    // password, and an alias already present is replaced.
                    if (p12.isKeyEntry(alias)) {
                        Key key = p12.getKey(alias, pass.toCharArray());
                        keyStore.setKeyEntry(alias, key, password, p12.getCertificateChain(alias));
                    }
                }
            } else {
                InputStream in = new FileInputStream(file);
                try {
                    Certificate cert = CertificateFactory.getInstance("X.509").generateCertificate(in);
                    // The file name is the alias, so importing a file of the same name replaces
                    // that entry.
                    keyStore.setCertificateEntry(file.getName(), cert);
                } finally {
                    in.close();
                }
            }
            store();
        } else if (selected == null) {
            return;
        } else if (command.equals("view")) {
            new CertificateDialog(this, selected.certificate, 0).setVisible(true);
        } else if (command.equals("export")) {
            JFileChooser chooser = new JFileChooser();
            // Exports the DER encoding; the default file name is the alias plus ".der".
            chooser.setSelectedFile(new File(selected.aliasName + ".der"));
            if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
                return;
            }
            OutputStream out = new FileOutputStream(chooser.getSelectedFile());
            try {
                out.write(selected.certificate.getEncoded());
            } finally {
                out.close();
            }
        } else if (command.equals("delete")) {
            if (JOptionPane.showConfirmDialog(this, StringUtil.tran("Delete") + " " + selected.aliasName + "?",
                    getTitle(), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                keyStore.deleteEntry(selected.aliasName);
                store();
            }
        }
    }

    /**
     * Writes the whole store over the file, then refreshes the list. Refused when the file could
     * not be read at start.
     */
    private void store() throws Exception {
        if (readOnly) {
            throw new IllegalStateException("Cannot load the key store " + path);
        }
        OutputStream out = new FileOutputStream(path);
        try {
            keyStore.store(out, password);
        } finally {
            out.close();
        }
        reload();
    }
}
