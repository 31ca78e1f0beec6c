/*
 * Builds a modal dialog with TLS/SSL and SSH tabs and OK and Cancel buttons. The constructor lays
 * out empty tabs first, then populateLists creates one CipherSuitePanel per tab from the global
 * options and drops it into its tab. The panels stay in package fields so the OK listener can read
 * their mode flags and enabled lists back; Cancel just disposes.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;

import resources.bundle.StringUtil;

public final class CipherSettingsDialog extends JDialog {

    public CipherSettingsDialog(Frame frame, boolean modal) {
        // The third super argument is the literal true, so the dialog is modal whatever is passed
        // as modal.
        super(frame, StringUtil.tran("Cipher Settings"), true);

		buttonPanel = new JPanel();
		okButton = new JButton();
		cancelButton = new JButton();
		tabbedPane = new JTabbedPane();
		tlsTab = new JPanel();
		sshTab = new JPanel();
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		okButton.setText(
			ResourceBundle.getBundle("resources/bundle/strings").getString(
				"ok"));
        okButton.addActionListener(new CipherOkListener(this));
		buttonPanel.add(okButton);

		cancelButton.setText(
			ResourceBundle.getBundle("resources/bundle/strings").getString(
				"cancel"));
        cancelButton.addActionListener(new CipherCancelListener(this));
		buttonPanel.add(cancelButton);

		getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		tlsTab.setLayout(new BorderLayout());

		tabbedPane.addTab(
			"TLS/SSL", 
			tlsTab);

		sshTab.setLayout(new BorderLayout());

		tabbedPane.addTab(
			"SSH", 
			sshTab);

		getContentPane().add(tabbedPane, BorderLayout.CENTER);

		// pack sizes the dialog around the still-empty tabs; the later setSize to 650 by 400
		// replaces that once the panels are in.
		pack();

		// Must run after tlsTab and sshTab exist, since it adds the panels into them.
		populateLists();

        setSize(650, 400);
        DialogUtil.centerDialogOn(AppContext.getInstance().getFrame(), this);
    }

    private void populateLists() {
        String[] supportedNames = GlobalOption.getInstance().getSslInterface().getSupportedSuites();
        List supported = new ArrayList(supportedNames.length);
        List enabled = new ArrayList();
        for (int i = 0; i < supportedNames.length; i++) {
            supported.add(supportedNames[i]);
        }
        // The saved ciphers go into a fresh ArrayList, so the panel works on its own list rather
        // than the one held by the global options.
        enabled.addAll(GlobalOption.getInstance().getSslCiphers());

        tlsPanel =
            new CipherSuitePanel(
                supported,
                enabled,
                GlobalOption.getInstance().isSslEnabled(),
                StringUtil.tran("Config cipher suites for FTPS_Implicit_FTPS_SSL_FTPS_TLS_and_WebDav_HTTPS"));

        tlsTab.add(tlsPanel, BorderLayout.NORTH);

        supported = SshCipherSuites.getSupportedSuites();
        enabled = new ArrayList();
        enabled.addAll(GlobalOption.getInstance().getSshCiphers());

        sshPanel =
            new CipherSuitePanel(
                supported,
                enabled,
                GlobalOption.getInstance().isSshEnabled(),
                StringUtil.tran("Config_cipher_suites_for_SFTP_SSH"));

        sshTab.add(sshPanel, BorderLayout.NORTH);

    }

    /**
     * Package-visible so CipherOkListener can read each panel's flag and list; both stay null
     * until populateLists runs.
     */
    CipherSuitePanel tlsPanel = null;
    CipherSuitePanel sshPanel = null;

    private JPanel buttonPanel;
    private JButton okButton;
    private JButton cancelButton;
    private JTabbedPane tabbedPane;
    private JPanel tlsTab;
    private JPanel sshTab;

}
