package unnamed;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

/**
 * This class handles the session reset dialog box.
  */
public class ClearSessionCacheDialog
        extends JDialog
{
        /** Commons logging. */
        private static Log log = LogFactory.getLog(ClearSessionCacheDialog.class);

        // ----------------------------------------------------- Instance Fields

        // GUI widgets
        private JButton cancelButton;
        private JButton okButton;
        private JPanel buttonPanel;
        private JPanel optionsPanel;
        /**
         * Package-private rather than private, so other classes in this package can read the
         * choices.
         */
        JCheckBox cacheDirsBox;
        JCheckBox passwordsBox;
        JCheckBox overwriteRulesBox;
        JCheckBox unmountBox;

        // --------------------------------------------------------- Constructors

        /**
         * Dialog constructor.
         */
        public ClearSessionCacheDialog(final JFrame parent)
        {

                // Modal: the caller blocks in setVisible until the dialog closes.
                super(parent, StringUtil.tran("Clear Session Cache"), true);

                buttonPanel = new JPanel();
                okButton = new JButton();
                cancelButton = new JButton();
                optionsPanel = new JPanel();
                cacheDirsBox = new JCheckBox();
                passwordsBox = new JCheckBox();
                overwriteRulesBox = new JCheckBox();
                unmountBox = new JCheckBox();

                // When this dialog closes, it should dispose itself.
                setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);

                // Create the OK button, when clicked it will initiate the deletions.
                okButton.setText(ResourceBundle.getBundle("resources/bundle/strings").getString("ok"));
                // The OK listener does the clearing; this constructor only builds the form.
                okButton.addActionListener(new CacheClearOkListener(this));
                buttonPanel.add(okButton);

                // Create the 'Cancel' button, when clicked it will close the dialog.
                cancelButton.setText(ResourceBundle.getBundle("resources/bundle/strings").getString("cancel"));
                cancelButton.addActionListener(new CacheClearCancelListener(this));
                buttonPanel.add(cancelButton);

                // Place the buttons at the bottom of the dialog box.
                getContentPane().add(buttonPanel, BorderLayout.SOUTH);

                // The panel that contains dialog options.
                optionsPanel.setLayout(new GridBagLayout());
                optionsPanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));

                // Cached directories checkbox.
                cacheDirsBox.setSelected(true);
                cacheDirsBox.setText(ResourceBundle.getBundle("resources/bundle/strings").getString("Cached_directories"));
                // A zero border and margin keep each box flush with the panel's own empty border.
                cacheDirsBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
                cacheDirsBox.setMargin(new Insets(0, 0, 0, 0));

                GridBagConstraints cacheDirsConstraints = new GridBagConstraints();
                cacheDirsConstraints.anchor = GridBagConstraints.WEST;
                cacheDirsConstraints.insets = new Insets(3, 3, 3, 3);
                // Default constraints put this first box at row 0. The other boxes set gridy 1 to
                // 3 explicitly.
                optionsPanel.add(cacheDirsBox, cacheDirsConstraints);

                // Passwords checkbox.
                passwordsBox.setSelected(true);
                passwordsBox.setText(ResourceBundle.getBundle("resources/bundle/strings").getString("Cached_session_passwords"));
                passwordsBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
                passwordsBox.setMargin(new Insets(0, 0, 0, 0));

                GridBagConstraints passwordsConstraints = new GridBagConstraints();
                passwordsConstraints.gridx = 0;
                passwordsConstraints.gridy = 1;
                passwordsConstraints.anchor = GridBagConstraints.WEST;
                passwordsConstraints.insets = new Insets(3, 3, 3, 3);
                optionsPanel.add(passwordsBox, passwordsConstraints);

                // Overwrite rules file checkbox.
                overwriteRulesBox.setSelected(true);
                overwriteRulesBox.setText(ResourceBundle.getBundle("resources/bundle/strings").getString("Session_file_overwrite_rules"));
                overwriteRulesBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
                overwriteRulesBox.setMargin(new Insets(0, 0, 0, 0));

                GridBagConstraints rulesConstraints = new GridBagConstraints();
                rulesConstraints.gridx = 0;
                rulesConstraints.gridy = 2;
                rulesConstraints.anchor = GridBagConstraints.WEST;
                rulesConstraints.insets = new Insets(3, 3, 3, 3);
                optionsPanel.add(overwriteRulesBox, rulesConstraints);

                // Unmount archive files checkbox.
                unmountBox.setText(ResourceBundle.getBundle("resources/bundle/strings").getString("Unmount_Archive_Files"));
                // Unlike the other three, this box starts unchecked, so archives stay mounted
                // unless it is ticked.
                unmountBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
                unmountBox.setMargin(new Insets(0, 0, 0, 0));

                GridBagConstraints archivesConstraints = new GridBagConstraints();
                archivesConstraints.gridx = 0;
                archivesConstraints.gridy = 3;
                archivesConstraints.anchor = GridBagConstraints.WEST;
                archivesConstraints.insets = new Insets(3, 3, 3, 3);
                optionsPanel.add(unmountBox, archivesConstraints);

                // Place the options panel.
                getContentPane().add(optionsPanel, BorderLayout.CENTER);

                // Lay out the components.
                pack();

                // Set the desired dimensions, always overriding.
                setSize(250, 200);

                // Centering uses the fixed 250 by 200 size set just above, not the packed size.
                DialogUtil.centerDialogOn(parent, this);
        }

        // ------------------------------------------------------- Static Methods


        /**
         * This method clears the user session.  Based on the parameters passed,
         * certain session attributes will be cleared.
         *
         * @param forgetPasswords if set to true, the passwords typed for this session only will be forgotten
         * @param clearOverwriteRules if set to true, the session's file overwrite rules will be cleared
         * @param unmountArchives if set to true, archives will be unmounted
         */
        public static void clearSession(boolean forgetPasswords, boolean clearOverwriteRules, boolean unmountArchives)
        {

                // Forget the session passwords if requested: a site keeps the password sites.xml holds.
                for (Enumeration e = AppContext.getInstance().getSiteTable().elements();e.hasMoreElements();)
                {
                        // Each site is handled for both options in one pass over the site table.
                        FtpSite site = (FtpSite)e.nextElement();

                        if (forgetPasswords)
                        {
                                // A site found in the bookmarks gets back the password stored
                                // there. A site not found gets an empty password.
                                SiteSettings saved = BookmarkManager.getInstance().findSiteById(site.getSiteId());
                                site.setPassword(saved == null ? "" : saved.getPassword());
                        }

                        if (clearOverwriteRules)
                        {
                                // Resets the site's overwrite option to 0, the same value used for
                                // the local site below.
                                site.setOverwriteOption(0);
                        }

                }


                // Clear the local site as well.
                if (clearOverwriteRules)
                {
                        // The local site is reset separately from the loop over the site table.
                        LocalSite.getLocalSite().setOverwriteOption(0);
                }

                if (unmountArchives)
                {
                        try
                        {
                                // Unmounts all archives at once. The password and overwrite resets
                                // above stay done even if this fails.
                                de.schlichtherle.io.File.umount();
                        }

                        catch (de.schlichtherle.io.ArchiveException y)
                        {
                                // The error goes both to the application logger and to commons
                                // logging, and is not rethrown.
                                AppContext.getInstance().getLogger(null).reportError(y.getMessage());
                                log.error(y.getMessage());
                        }

                }

        }
}
