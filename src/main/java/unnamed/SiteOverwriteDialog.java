/*
 * Modal dialog that asks how to resolve a clash, in one of two modes. Given a transfer, it
 * compares the source and target sizes, shows both files and enables each answer only where
 * AppContext.isAllowedOption allows it. Given a file and two metadata maps, it shows the keys both
 * maps share. Button listeners and decide write the shared fields choice and result and dispose
 * the dialog, and callers read them through getChoice and getResult. A refresher thread calls
 * decide every second, so a rule stored on the site can close the dialog unasked.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

/**
 * A dialog for resolving overwriting problems.
 */
public class SiteOverwriteDialog extends JDialog {
    private static Log LOG = LogFactory.getLog(SiteOverwriteDialog.class);
    
    /**
     * The answer code: 1 overwrite, 2 skip, 3 resume or 4 rename, or the site option that decide
     * found. It stays -1 after cancel, a window close or an All button.
     */
    public final int getChoice() { return this.choice; }
    /**
     * This is JOptionPane.CANCEL_OPTION until a non-cancel button sets 0 (OK_OPTION) or decide
     * closes the dialog with OK_OPTION.
     */
    public final int getResult() { return this.result; }
    /**
     * The cancel button.
     */
    JButton cancelButton; private JButton configureButton;
    /**
     * The direction label.
     */
    private JLabel directionLabel;
    /**
     * The label naming the site that hosts the source file.
     */
    JLabel connectionLabel;
    /**
     * The label for displaying remote file size/last modified date.
     */
    JLabel targetFileLabel;
    /**
     * The label for displaying the size comparison.
     */
    private JLabel conditionLabel;
    /**
     * The label for displaying local file size/last modified date.
     */
    JLabel sourceFileLabel;
    /**
     * The overwrite button.
     */
    JButton overwriteButton;
    /**
     * The overwrite all button.
     */
    JButton overwriteAllButton;
    /**
     * The rename button.
     */
    JButton renameButton;
    /**
     * The resume button.
     */
    JButton resumeButton;
    /**
     * The resume all button.
     */
    JButton resumeAllButton;
    /**
     * The skip button.
     */
    JButton skipButton;
    /**
     * The skip all button.
     */
    JButton skipAllButton;
    /**
     * The panel.
     */
    private JPanel panel;
    /**
     * The top label.
     */
    private JLabel topLabel;
    /**
     * The label for existing size.
     */
    private JLabel existingSizeLabel;
    /**
     * The question label.
     */
    private JLabel questionLabel;
    /**
     * The user choice which will be passed to outside.
     */
    int choice;
    /**
     * The dialog result, OK or cancel.
     */
    int result;
    /**
     * The transfer item.
     */
    TransferItem transfer;
    /**
     * Local file.
     */
    private FileEntry localFile;
    /**
     * Remote file.
     */
    private FileEntry remoteFile;
    /**
     * True for ASCII transfer.
     */
    private boolean asciiMode;
    /**
     * The list to storing conflict keys.
     */
    List conflictKeys;
    /**
     * The current index of the conflict key.
     */
    int conflictIndex;
    /**
     * The local file metadata.
     */
    Map localMetadata;
    /**
     * The remote file metadata.
     */
    Map remoteMetadata;
    /**
     * Creates a new instance of SiteOverwriteDialog
     * @param aTransfer the transfer item
     * @param aAsciiMode true for ASCII transfer
     */
    public SiteOverwriteDialog(TransferItem aTransfer, boolean aAsciiMode) {
        // The boolean true makes the dialog modal, so setVisible(true) blocks the caller until a
        // listener, decide or a window close disposes it.
        super(AppContext.getInstance().getFrame(), StringUtil.tran("Site Overwrite Rules"), true);
        // Both constructors start from the same defaults: no answer (choice -1) and a cancelled
        // result, so a dialog closed without an answer reads as cancelled.
        this.transfer = null;
        this.localFile = null;
        this.remoteFile = null;
        this.result = JOptionPane.CANCEL_OPTION;
        this.choice = -1;
        this.asciiMode = false;
        this.conflictKeys = new ArrayList();
        this.conflictIndex = 0;
        this.localMetadata = null;
        this.remoteMetadata = null;
        this.transfer = aTransfer;
        this.asciiMode = aAsciiMode;
        // With no transfer nothing is built: no components, no size and no refresher thread.
        if (this.transfer == null)
        {
            LOG.error("The input item is null!");
            return;
        }
        else
        {
            // The source file is held as localFile and the target as remoteFile. decide and
            // selectSite rely on this pairing.
            this.localFile = this.transfer.getSourceSite();
            this.remoteFile = this.transfer.getTargetSite();
        }
        try
        {
                this.initComponents();
                SiteOverwriteDialog dialog = this;
                dialog.directionLabel.setText("");
                // r is the size-comparison code of the source length against the target length. It
                // feeds both the condition text and every isAllowedOption check below.
                int r = AppContext.compareSizes(dialog.transfer.getSourceSite().getLength(), dialog.transfer.getTargetSite().getLength());
                String condition = "";
                // Codes 0, 1 and 2 add Smaller, Same and Larger; any other code adds no word. For
                // example, r = 1 in ASCII mode builds "Same with ASCII type." before translation
                // of its parts.
                switch (r)
                {
                    case 0:
                        condition += StringUtil.tran("Smaller");
                        break;
                    case 1:
                        condition += StringUtil.tran("Same");
                        break;
                    case 2:
                        condition += StringUtil.tran("Larger");
                        break;
                }
                if (dialog.asciiMode)
                    condition += " " + StringUtil.tran("with ASCII type");
                condition += ".";
                dialog.conditionLabel.setText(condition);
                // The heading names the target file and the question names the target's site.
                // Below them come the target's details, then the source site, then the source's
                // details.
                dialog.topLabel.setText(StringUtil.tran("The folder already contains a file named") + " \"" + dialog.remoteFile.getName2() + "\".");
                dialog.questionLabel.setText(StringUtil.tran("Would you like to replace the existing file") + " " + dialog.remoteFile.getSite().getName());
                dialog.sourceFileLabel.setIcon(AppContext.getInstance().getFileView().getFileIcon(dialog.localFile));
                // A missing modification time is shown as an empty string instead of being
                // formatted.
                dialog.sourceFileLabel.setText(StringUtil.tran("Size") + ": " + DialogUtil.formatByteSize(dialog.localFile.getLength()) + ", " + StringUtil.tran("Modified") + ": " + (dialog.localFile.getLastModified() == null ? "" : GlobalOption.getInstance().getDateTimeFormat().format(dialog.localFile.getLastModified())));
                dialog.connectionLabel.setText(StringUtil.tran("with this one hosted at") + " " + dialog.localFile.getSite().getName() + "?");
                dialog.targetFileLabel.setIcon(AppContext.getInstance().getFileView().getFileIcon(dialog.remoteFile));
                dialog.targetFileLabel.setText(StringUtil.tran("Size") + ": " + DialogUtil.formatByteSize(dialog.remoteFile.getLength()) + ", " + StringUtil.tran("Modified") + ": " + (dialog.remoteFile.getLastModified() == null ? "" : GlobalOption.getInstance().getDateTimeFormat().format(dialog.remoteFile.getLastModified())));
                // The limit defaults to 1 connection. It stays 1 for kinds with no case, and when
                // a site is not an FtpSite or a lookup throws, because the exception is swallowed.
                int siteMaxConnection = 1;
                try
                {
                    switch (dialog.transfer.getTransferKind())
                    {
                        // Kinds 0 and 3 read the source site's limit, and kind 1 reads the target
                        // site's limit.
                        case 0:
                            siteMaxConnection = ((FtpSite) dialog.transfer.getSourceSite().getSite()).getMaxConnections();
                            break;
                        case 1:
                            siteMaxConnection = ((FtpSite) dialog.transfer.getTargetSite().getSite()).getMaxConnections();
                            break;
                        case 3:
                            siteMaxConnection = ((FtpSite) dialog.transfer.getSourceSite().getSite()).getMaxConnections();
                            break;
                        default:
                            siteMaxConnection = 1;
                    }
                }
                catch (Exception e)
                {
                }
                // Each button is enabled by isAllowedOption from the connection limit, the
                // transfer kind, the size code and the option the button stands for: 1 overwrite,
                // 3 resume, 2 skip, 4 rename. Configure and cancel are never disabled here.
                dialog.overwriteButton.setEnabled(AppContext.isAllowedOption(siteMaxConnection, dialog.transfer.getTransferKind(), r, 1));
                dialog.overwriteAllButton.setEnabled(AppContext.isAllowedOption(siteMaxConnection, dialog.transfer.getTransferKind(), r, 1));
                // Resume is also disabled in ASCII mode, whatever the rule allows.
                dialog.resumeButton.setEnabled(!dialog.asciiMode && AppContext.isAllowedOption(siteMaxConnection, dialog.transfer.getTransferKind(), r, 3));
                dialog.resumeAllButton.setEnabled(!dialog.asciiMode && AppContext.isAllowedOption(siteMaxConnection, dialog.transfer.getTransferKind(), r, 3));
                dialog.skipButton.setEnabled(AppContext.isAllowedOption(siteMaxConnection, dialog.transfer.getTransferKind(), r, 2));
                dialog.skipAllButton.setEnabled(AppContext.isAllowedOption(siteMaxConnection, dialog.transfer.getTransferKind(), r, 2));
                dialog.renameButton.setEnabled(AppContext.isAllowedOption(siteMaxConnection, dialog.transfer.getTransferKind(), r, 4));
        }
        catch (Exception ex)
        {
            // A failure while filling the dialog is only printed. The dialog is still sized,
            // centred and given its refresher.
            ex.printStackTrace();
        }
        // This fixed size replaces the one that pack chose in initComponents.
        this.setSize(650, 300);
        DialogUtil.centerDialogOn(AppContext.getInstance().getFrame(), this);
        // The refresher starts before the caller shows the dialog. Its first one-second pause
        // comes before its visibility check, so a dialog shown within that second gets polled.
        new Thread(new SiteRuleRefresher(this)).start();
    }
    /**
     * Creates a new instance of SiteOverwriteDialog
     * @param aLocalFile the file whose metadata is checked
     * @param aLocalMetadata the local file metadata
     * @param aRemoteMetadata the remote file metadata
     */
    public SiteOverwriteDialog(FileEntry aLocalFile, Map aLocalMetadata, Map aRemoteMetadata) {
        super(AppContext.getInstance().getFrame(), StringUtil.tran("Site Overwrite Rules"), true);
        this.transfer = null;
        this.localFile = null;
        this.remoteFile = null;
        this.result = JOptionPane.CANCEL_OPTION;
        this.choice = -1;
        this.asciiMode = false;
        this.conflictKeys = new ArrayList();
        this.conflictIndex = 0;
        this.localMetadata = null;
        this.remoteMetadata = null;
        // No transfer is set in this mode, and a null transfer is how the listeners, decide and
        // selectSite recognise metadata mode.
        this.localFile = aLocalFile;
        this.localMetadata = aLocalMetadata;
        this.remoteMetadata = aRemoteMetadata;
        // A missing input disposes the dialog before any component exists, and no refresher is
        // started.
        if (this.localFile == null || this.localMetadata == null || this.remoteMetadata == null)
        {
            this.dispose();
            return;
        }
        try
        {
            this.initComponents();
            // checkConflicts disposes the dialog itself when the maps share no key.
            this.checkConflicts();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        this.setSize(650, 300);
        DialogUtil.centerDialogOn(AppContext.getInstance().getFrame(), this);
        // The refresher starts here even after checkConflicts disposed the dialog. If the dialog
        // is not visible when the first pause ends, that thread stops without calling decide.
        new Thread(new ConflictRefresher(this)).start();
    }
    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        
        // Creates every component that either constructor fills in. Each placeholder text set
        // below is replaced by the transfer setup or by checkConflicts, unless an exception stops
        // them first.
        panel = new JPanel();
        topLabel = new JLabel();
        conditionLabel = new JLabel();
        questionLabel = new JLabel();
        targetFileLabel = new JLabel();
        connectionLabel = new JLabel();
        sourceFileLabel = new JLabel();
        overwriteButton = new JButton();
        overwriteAllButton = new JButton();
        resumeButton = new JButton();
        resumeAllButton = new JButton();
        skipButton = new JButton();
        skipAllButton = new JButton();
        renameButton = new JButton();
        cancelButton = new JButton();
        existingSizeLabel = new JLabel();
        configureButton = new JButton();
        directionLabel = new JLabel();
        
        // Closing the window only disposes it, so choice stays -1 and result stays CANCEL_OPTION.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        
        // Grid rows from the top: 0 heading; 1 size caption and condition; 2 question; 3 target
        // label; 4 direction label; 5 connection label; 6 source label and Configure; 7 and 8 the
        // answer buttons.
        panel.setLayout(new GridBagLayout());
        
        topLabel.setText("topLabel");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 6, 3, 6);
        panel.add(topLabel, gridBagConstraints);
        
        conditionLabel.setText("jLabelCondition");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 6, 3, 6);
        panel.add(conditionLabel, gridBagConstraints);
        
        questionLabel.setText("questionLabel");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 6, 3, 6);
        panel.add(questionLabel, gridBagConstraints);
        
        targetFileLabel.setText("targetFileLabel");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 6, 3, 6);
        panel.add(targetFileLabel, gridBagConstraints);
        
        connectionLabel.setText("connectionLabel");
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 5;
        gridBagConstraints1.gridwidth = 4;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(3, 6, 3, 6);
        panel.add(connectionLabel, gridBagConstraints1);
        
        sourceFileLabel.setText("sourFileLabel");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 6, 3, 6);
        panel.add(sourceFileLabel, gridBagConstraints);
        
        // Button captions come straight from the strings resource bundle, not through
        // StringUtil.tran. A missing bundle or key throws MissingResourceException, which reaches
        // the constructor's catch.
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("resources/bundle/strings");
        overwriteButton.setText(bundle.getString("Overwrite"));
        overwriteButton.setMinimumSize(new Dimension(100, 23));
        overwriteButton.setPreferredSize(new Dimension(140, 23));
        // Each button gets its own listener instance. Those listeners share one body that tells
        // buttons apart by the event source.
        overwriteButton.addActionListener(new OverwriteListener(this));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.insets = new Insets(6, 6, 6, 6);
        panel.add(overwriteButton, gridBagConstraints);
        
        overwriteAllButton.setText(bundle.getString("Overwrite_All"));
        overwriteAllButton.setMinimumSize(new Dimension(100, 23));
        overwriteAllButton.setPreferredSize(new Dimension(140, 23));
        overwriteAllButton.addActionListener(new OverwriteAllListener(this));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.insets = new Insets(6, 6, 6, 6);
        panel.add(overwriteAllButton, gridBagConstraints);
        
        resumeButton.setText(bundle.getString("Resume"));
        resumeButton.setMinimumSize(new Dimension(100, 23));
        resumeButton.setPreferredSize(new Dimension(140, 23));
        resumeButton.addActionListener(new ResumeListener(this));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.insets = new Insets(6, 6, 6, 6);
        panel.add(resumeButton, gridBagConstraints);
        
        resumeAllButton.setText(bundle.getString("Resume_All"));
        resumeAllButton.setMinimumSize(new Dimension(100, 23));
        resumeAllButton.setPreferredSize(new Dimension(140, 23));
        resumeAllButton.addActionListener(new ResumeAllListener(this));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.insets = new Insets(6, 6, 6, 6);
        panel.add(resumeAllButton, gridBagConstraints);
        
        skipButton.setText(bundle.getString("Skip"));
        skipButton.setMinimumSize(new Dimension(100, 23));
        skipButton.setPreferredSize(new Dimension(140, 23));
        skipButton.addActionListener(new SkipListener(this));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.insets = new Insets(6, 6, 6, 6);
        panel.add(skipButton, gridBagConstraints);
        
        skipAllButton.setText(bundle.getString("Skip_All"));
        skipAllButton.setMinimumSize(new Dimension(100, 23));
        skipAllButton.setPreferredSize(new Dimension(140, 23));
        skipAllButton.addActionListener(new SkipAllListener(this));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.insets = new Insets(6, 6, 6, 6);
        panel.add(skipAllButton, gridBagConstraints);
        
        renameButton.setText(bundle.getString("Rename"));
        renameButton.setMinimumSize(new Dimension(100, 23));
        renameButton.setPreferredSize(new Dimension(140, 23));
        renameButton.addActionListener(new RenameListener(this));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.insets = new Insets(6, 6, 6, 6);
        panel.add(renameButton, gridBagConstraints);
        
        cancelButton.setText(bundle.getString("cancel"));
        cancelButton.setMinimumSize(new Dimension(100, 23));
        cancelButton.setPreferredSize(new Dimension(140, 23));
        cancelButton.addActionListener(new SiteOverwriteCancelListener(this));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.insets = new Insets(6, 6, 6, 6);
        panel.add(cancelButton, gridBagConstraints);
        
        existingSizeLabel.setText(bundle.getString("Existing_files_size_is"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 6, 3, 6);
        panel.add(existingSizeLabel, gridBagConstraints);
        
        configureButton.setText(bundle.getString("Configure"));
        configureButton.setMinimumSize(new Dimension(100, 23));
        configureButton.setPreferredSize(new Dimension(140, 23));
        // Configure opens the rules editor and then calls decide, so edited rules can close this
        // dialog at once.
        configureButton.addActionListener(new ConfigureListener(this));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.insets = new Insets(3, 6, 3, 6);
        panel.add(configureButton, gridBagConstraints);
        
        directionLabel.setIcon(AppContext.directionIcon);
        directionLabel.setText("DirectionalLabel");
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 4;
        gridBagConstraints2.anchor = GridBagConstraints.WEST;
        gridBagConstraints2.insets = new Insets(0, 6, 0, 0);
        panel.add(directionLabel, gridBagConstraints2);
        
        getContentPane().add(panel, BorderLayout.CENTER);
        
        // pack fits the dialog to its components; the constructors then override that with
        // setSize(650, 300).
        pack();
    }
    /**
     * Closes the dialog with the site's stored choice, if the site settings already give one.
     */
    public final void decide() {
        // Without a transfer, the answer is the overwrite option stored on the local file's site.
        // With a transfer, the rule site's resolveOverwrite gets the source-against-target size
        // code and the transfer kind. Zero means no rule applies, and the dialog stays open.
        int result = 0;
        if (this.transfer == null)
        {
            FileSystemHandle site = SiteOverwriteDialog.this.selectSite(8);
            result = site.getOverwriteOption();
        }
        else
            result = SiteOverwriteDialog.this.selectSite(this.transfer.getTransferKind()).resolveOverwrite(AppContext.compareSizes(this.localFile.getLength(), this.remoteFile.getLength()), this.transfer.getTransferKind());
        // A nonzero option becomes the answer. For example, a site storing 2 after Skip All closes
        // the dialog with choice 2 and OK_OPTION.
        if (result != 0)
        {
            this.choice = result;
            this.result = JOptionPane.OK_OPTION;
            this.dispose();
        }
    }

    /**
     * Returns the site whose overwrite rules apply to the given transfer kind.
     */
    final FileSystemHandle selectSite(int aTransferKind) {
        // Maps a transfer kind to the site whose rules apply: 0 gives the source file's site, 1
        // and 3 the target file's site, 2 the LocalSite instance, and 8 the source file's site
        // without a cast. Any other kind returns null. Kinds 0, 1 and 3 need an FtpFile, or the
        // cast throws ClassCastException.
        FileSystemHandle site = null;
        if (aTransferKind == 0)
            site = ((FtpFile) this.localFile).getSite();
        else if (aTransferKind == 1 || aTransferKind == 3)
            site = ((FtpFile) this.remoteFile).getSite();
        else if (aTransferKind == 2)
            site = LocalSite.getInstance();
        else if (aTransferKind == 8)
            site = this.localFile.getSite();
        return site;
    }
    private void checkConflicts()
    {
        // Collects each key found in both maps, in the remote map's iteration order. For example,
        // remote {a, b} and local {b, c} give [b].
        Iterator keys = this.remoteMetadata.keySet().iterator();
        while (keys.hasNext())
        {
            Object key = keys.next();
            if (this.localMetadata.containsKey(key))
                this.conflictKeys.add(key);
        }
        // With no shared key there is nothing to ask, so the dialog disposes itself before any
        // label changes.
        if (this.conflictKeys.size() == 0)
        {
            this.dispose();
            return;
        }
        // The transfer labels are reused here: the condition line shows the file's size and
        // modification time instead of a size comparison.
        this.topLabel.setText(StringUtil.tran("Duplicated Metadata key is found in the file named \"" + this.localFile.getName2() + "\""));
        String condition = DialogUtil.formatByteSize(this.localFile.getLength()) + ", " + StringUtil.tran("Modified") + ": " + (this.localFile.getLastModified() == null ? "" : GlobalOption.getInstance().getDateTimeFormat().format(this.localFile.getLastModified()));
        this.conditionLabel.setText(condition);
        this.questionLabel.setText(StringUtil.tran("Would you like to replace the key"));
        // The display always starts at the first shared key; ConflictKeyMouseListener advances
        // from here.
        this.conflictIndex = 0;
        Object key = this.conflictKeys.get(this.conflictIndex);
        Object value = this.localMetadata.get(key);
        Object oldValue = this.remoteMetadata.get(key);
        // The upper label carries the local (new) value and the lower one the remote (existing)
        // value, the same layout the mouse listener keeps.
        this.targetFileLabel.setText(key + " = " + value);
        this.directionLabel.setText(StringUtil.tran("with the new key?"));
        this.connectionLabel.setText(key + " = " + oldValue);
        // With two or more keys, the source label becomes a clickable link that cycles through
        // them. With one key it is blank and gets no listener.
        if (this.conflictKeys.size() > 1)
        {
            this.sourceFileLabel.setText(StringUtil.tran("Show next conflict key ->"));
            this.sourceFileLabel.addMouseListener(new ConflictKeyMouseListener(this));
        }
        else
            this.sourceFileLabel.setText("");
        // Only overwrite and skip answers apply to a key, so resume and rename stay disabled. The
        // listeners' metadata branch likewise handles only these, their All forms and cancel.
        this.overwriteButton.setEnabled(true);
        this.overwriteAllButton.setEnabled(true);
        this.resumeButton.setEnabled(false);
        this.resumeAllButton.setEnabled(false);
        this.skipButton.setEnabled(true);
        this.skipAllButton.setEnabled(true);
        this.renameButton.setEnabled(false);
    }
    


} // End class SiteOverwriteDialog
