/*
 * Builds the modal dialog where the user lists FTP paths or URLs, picks a site and a local
 * destination folder, and hands the list to the download queue. The constructor lays out the
 * widgets and attaches the button listeners. These work through the dialog's package-private
 * fields: the browse listener fills pathField, the site listener sets site and siteField, the OK
 * listener reads site, urlArea and pathField, and the cancel listener disposes the dialog. Before
 * returning, the constructor prefills the site from the remote browser panel and the path from the
 * local panel, whichever of the active and other panels holds each kind.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BatchDownloadDialog
extends JDialog {
    /**
     * Shared with BatchOkListener, which logs URL parse failures through it.
     */
    static Log log = LogFactory.getLog(BatchDownloadDialog.class);
    /**
     * Owner frame. BatchSiteListener reuses it as the parent of the site selection dialog.
     */
    JFrame frame = null;
    /**
     * Target site. It stays null until it is prefilled or picked, and BatchOkListener refuses to
     * queue while it is null.
     */
    FtpSite site = null;
    /**
     * Destination found during prefilling; it is only read inside the constructor.
     */
    private String defaultPath = null;
    /**
     * Created lazily by BatchBrowseListener on its first click.
     */
    JFileChooser fileChooser = null;
    private JButton cancelButton;
    private JButton browseButton;
    private JButton okButton;
    private JButton siteButton;
    private JLabel pathLabel;
    private JLabel ftpFilesLabel;
    private JLabel siteLabel;
    private JPanel buttonPanel;
    private JPanel contentPanel;
    private JScrollPane urlScrollPane;
    /**
     * One path or URL per line, parsed by BatchOkListener.
     */
    JTextArea urlArea;
    /**
     * Destination folder. BatchOkListener rejects it when it is blank after trimming.
     */
    JTextField pathField;
    /**
     * Shows the site's display name. It is not editable, so the site can only change through the
     * site button or the prefill.
     */
    JTextField siteField;

    /**
     * Lays out the form on a GridBagLayout, sets the dialog to dispose on close, prefills site and
     * path, then fixes the size and centres the dialog on the frame. Showing the dialog is left to
     * the caller.
     */
    public BatchDownloadDialog(JFrame frame) {
        // The title and all label texts come from the strings bundle. A missing key makes
        // getString throw MissingResourceException, and the dialog is not built.
        super(frame, ResourceBundle.getBundle("resources/bundle/strings").getString("Add_Batch_Download"), true);
        this.frame = frame;
        this.buttonPanel = new JPanel();
        this.okButton = new JButton();
        this.cancelButton = new JButton();
        this.contentPanel = new JPanel();
        this.ftpFilesLabel = new JLabel();
        this.urlScrollPane = new JScrollPane();
        this.urlArea = new JTextArea();
        this.pathLabel = new JLabel();
        this.pathField = new JTextField();
        this.browseButton = new JButton();
        this.siteLabel = new JLabel();
        this.siteField = new JTextField();
        this.siteButton = new JButton();
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        this.okButton.setText(ResourceBundle.getBundle("resources/bundle/strings").getString("ok"));
        this.okButton.addActionListener(new BatchOkListener(this));
        this.buttonPanel.add(this.okButton);
        this.cancelButton.setText(ResourceBundle.getBundle("resources/bundle/strings").getString("cancel"));
        this.cancelButton.addActionListener(new BatchCancelListener(this));
        this.buttonPanel.add(this.cancelButton);
        this.getContentPane().add(this.buttonPanel, "South");
        this.contentPanel.setLayout(new GridBagLayout());
        this.ftpFilesLabel.setText(ResourceBundle.getBundle("resources/bundle/strings").getString("FTP_Files_on_this_site"));
        GridBagConstraints filesLabelConstraints = new GridBagConstraints();
        filesLabelConstraints.gridx = 0;
        filesLabelConstraints.gridy = 1;
        filesLabelConstraints.gridwidth = 3;
        filesLabelConstraints.anchor = GridBagConstraints.WEST;
        filesLabelConstraints.insets = new Insets(3, 3, 3, 3);
        this.contentPanel.add(this.ftpFilesLabel, filesLabelConstraints);
        // The URL area spans all three columns and stretches horizontally. Its height comes from
        // this preferred size rather than from the five-row setting.
        this.urlScrollPane.setPreferredSize(new Dimension(164, 150));
        this.urlArea.setColumns(20);
        this.urlArea.setRows(5);
        this.urlScrollPane.setViewportView(this.urlArea);
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        this.contentPanel.add(this.urlScrollPane, gridBagConstraints);
        this.pathLabel.setText(ResourceBundle.getBundle("resources/bundle/strings").getString("Destination_Path"));
        GridBagConstraints pathLabelConstraints = new GridBagConstraints();
        pathLabelConstraints.gridx = 0;
        pathLabelConstraints.gridy = 3;
        pathLabelConstraints.gridwidth = 3;
        pathLabelConstraints.anchor = GridBagConstraints.WEST;
        pathLabelConstraints.insets = new Insets(3, 3, 3, 3);
        this.contentPanel.add(this.pathLabel, pathLabelConstraints);
        this.pathField.setPreferredSize(new Dimension(150, 22));
        GridBagConstraints pathFieldConstraints = new GridBagConstraints();
        pathFieldConstraints.gridx = 0;
        pathFieldConstraints.gridy = 4;
        // The path field takes two of the three columns, leaving column 2 for the browse button
        // beside it.
        pathFieldConstraints.gridwidth = 2;
        pathFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
        pathFieldConstraints.insets = new Insets(3, 3, 3, 3);
        this.contentPanel.add(this.pathField, pathFieldConstraints);
        this.browseButton.setText("....");
        this.browseButton.addActionListener(new BatchBrowseListener(this));
        GridBagConstraints browseConstraints = new GridBagConstraints();
        browseConstraints.gridx = 2;
        browseConstraints.gridy = 4;
        browseConstraints.insets = new Insets(3, 3, 3, 3);
        this.contentPanel.add(this.browseButton, browseConstraints);
        this.siteLabel.setText(ResourceBundle.getBundle("resources/bundle/strings").getString("Site"));
        // No gridx or gridy is set for the site label, field and button, so GridBagLayout places
        // them by its RELATIVE rules from the order in which they are added. Reordering these
        // three additions moves them.
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.anchor = GridBagConstraints.WEST;
        gridBagConstraints2.insets = new Insets(3, 3, 3, 3);
        this.contentPanel.add(this.siteLabel, gridBagConstraints2);
        this.siteField.setEditable(false);
        this.siteField.setPreferredSize(new Dimension(130, 22));
        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.insets = new Insets(3, 3, 3, 3);
        this.contentPanel.add(this.siteField, gridBagConstraints3);
        this.siteButton.setText("...");
        this.siteButton.addActionListener(new BatchSiteListener(this));
        GridBagConstraints siteButtonConstraints = new GridBagConstraints();
        siteButtonConstraints.insets = new Insets(3, 3, 3, 3);
        this.contentPanel.add(this.siteButton, siteButtonConstraints);
        this.getContentPane().add(this.contentPanel, "Center");
        this.pack();
        this.urlArea.addMouseListener(new TextFieldMouseListener(this.urlArea));
        // preselect the site of the file currently shown in the remote browser
        BrowserTab tab = AppContext.getInstance().getActivePanel();
        // If the active panel is the local chooser, the other panel is checked instead, so the
        // remote browser is found whichever side is active. A panel of any other type leaves the
        // site unset.
        if (tab instanceof FileChooserPanel) {
            tab = AppContext.getInstance().getOtherPanel();
        }
        if (tab instanceof FileBrowserPanel) {
            FileBrowserPanel browserPanel = (FileBrowserPanel)tab;
            // A null current file, such as an empty browser, skips the prefill and leaves the site
            // field blank.
            FtpFile currentFile = (FtpFile)browserPanel.getCurrentFile();
            if (currentFile != null) {
                String siteName = currentFile.getSite().getSiteId();
                // The site is looked up by the file's site id in the application's site table, so
                // the dialog holds the registered FtpSite entry. An id missing from the table
                // leaves site null.
                this.site = (FtpSite)AppContext.getInstance().getSiteTable().get(siteName);
                if (this.site != null) {
                    this.siteField.setText(this.site.getDisplayName());
                }
            }
        }
        // preselect the destination from the local file panel
        tab = AppContext.getInstance().getActivePanel();
        // This mirrors the check above: when the remote browser is active, the local panel is the
        // other one.
        if (tab instanceof FileBrowserPanel) {
            tab = AppContext.getInstance().getOtherPanel();
        }
        if (tab instanceof FileChooserPanel) {
            FileChooserPanel fileChooserPanel = (FileChooserPanel)tab;
            FileEntry fileEntry = fileChooserPanel.currentDirectory;
            // getPath may throw IOException. The exception is only logged, which leaves
            // defaultPath null so the fallbacks below apply.
            try {
                this.defaultPath = fileEntry.getPath();
            }
            catch (IOException iOException) {
                log.error(iOException);
            }
            // Fallback order: first the panel's current directory, then the configured default
            // download path, then the default directory of the shared file chooser's
            // FileSystemView.
            if (this.defaultPath == null) {
                this.defaultPath = GlobalOption.getInstance().getDefaultDownloadPath();
                if (this.defaultPath == null) {
                    this.defaultPath = AppContext.getInstance().getFileChooser().getFileSystemView().getDefaultDirectory().getPath();
                }
            }
            // When no local panel is found, none of this runs and the field stays empty, so OK
            // will warn until a folder is chosen.
            if (this.defaultPath != null) {
                this.pathField.setText(this.defaultPath);
            }
        }
        // The fixed 350 by 400 size replaces the size that pack chose earlier.
        this.setSize(350, 400);
        DialogUtil.centerDialogOn(frame, this);
    }
}
