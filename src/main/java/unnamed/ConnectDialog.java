/*
 * Quick-connect dialog that collects a host or URL, a user and a password. Connect turns them into
 * a new FtpSite and opens that site's root in a new panel of the main window. Both buttons share
 * one listener, and every path through it that does not return early disposes the dialog. Input
 * errors leave the dialog open so the user can correct them.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

/**
 * Quick connect: host (or URL such as sftp://host:22/path), user and password;
 * OK opens the site in a new remote tab.
 */
public final class ConnectDialog extends JDialog implements ActionListener {
    private static Log log = LogFactory.getLog(ConnectDialog.class);

    private JTextField hostField = new JTextField(24);
    private JTextField userField = new JTextField(24);
    private JPasswordField passwordField = new JPasswordField(24);
    private JButton okButton = new JButton(StringUtil.tran("Connect"));
    private JButton cancelButton = new JButton(StringUtil.tran("Cancel"));

    public ConnectDialog(JFrame owner, boolean modal) {
        super(owner, StringUtil.tran("Quick Connect"), modal);
        // Three rows of two columns with 6 px gaps, filled in add order, so each label sits to the
        // left of its field.
        JPanel fields = new JPanel(new GridLayout(3, 2, 6, 6));
        fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        fields.add(new JLabel(StringUtil.tran("Host") + ":"));
        fields.add(hostField);
        fields.add(new JLabel(StringUtil.tran("User") + ":"));
        fields.add(userField);
        fields.add(new JLabel(StringUtil.tran("Password") + ":"));
        fields.add(passwordField);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        // Pressing Enter in any field acts as a click on Connect.
        getRootPane().setDefaultButton(okButton);
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        // Runs after pack() so the dialog's final size is known when it is centred.
        DialogUtil.centerDialogOn(owner, this);
    }

    /**
     * Any source other than okButton, which here is only Cancel, skips straight to dispose().
     */
    public final void actionPerformed(ActionEvent e) {
        if (e.getSource() == okButton) {
            String host = hostField.getText().trim();
            // A blank or all-space host returns before dispose(), so the dialog stays open with
            // nothing changed.
            if (host.equals("")) {
                return;
            }
            FtpSite site = FtpSite.createNew();
            try {
                // setUrl can throw on text it cannot parse. The catch logs the error, reports it
                // and returns before dispose(), so the dialog stays open.
                site.setUrl(host);
                site.setName(site.getHost()); // a Quick Connect site is named after its host
            } catch (Exception ex) {
                log.error(ex);
                AppContext.getInstance().getLogger(null).reportError(ex.getMessage());
                return;
            }
            String user = userField.getText().trim();
            // With a blank user the password field is ignored, and the site keeps the credentials
            // and anonymous setting that createNew gave it.
            if (!user.equals("")) {
                site.setUserName(user);
                // getPassword returns a char array, which is turned into the String the site
                // stores.
                site.setRawPassword(new String(passwordField.getPassword()));
                site.setAnonymous(false);
            }
            AppContext.getInstance().getMainWindow().addPanel(true, false, FtpFile.forSite(site, site.getRootPath()), null, false);
        }
        dispose();
    }
}
