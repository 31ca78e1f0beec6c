/*
 * Builds a modal dialog that imports a sites file into a category of the site tree, or exports one
 * from it, depending on the export flag. The constructor lays out three rows (format, file path,
 * category) with GridBagLayout and attaches small listener classes that hold the dialog and call
 * back into it. The category starts as the bookmark manager's site category and can be replaced
 * through a site selection dialog. On confirm, onImportExportAction runs exportSites or
 * importSites with UTF-8 and then disposes the dialog.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

/**
 * Import or export of a sites file: into / from a category of the site tree.
 */
public class BookmarkDialog extends JDialog {
    private static Log log = LogFactory.getLog(BookmarkDialog.class);

    /** The file formats; [0] is the own sites.xml format. */
    public static String[] exportTypes = new String[] {"CrossFTP XML"};

    private boolean export;
    private Category category;
    private JComboBox typeCombo = new JComboBox(exportTypes);
    private JTextField pathField = new JTextField(30);
    private JTextField categoryField = new JTextField(20);

    public BookmarkDialog(Frame owner, boolean export, String path) {
        super(owner, StringUtil.tran(export ? "Export Sites" : "Import Sites"), true);
        this.export = export;
        // May be null when the manager has no site category; the field then shows "" and
        // onImportExportAction returns without acting until a category is chosen.
        category = BookmarkManager.getInstance().getSiteCategory();
        pathField.setText(path == null ? "" : path);
        categoryField.setEditable(false);
        categoryField.setText(category == null ? "" : category.getName());
        JPanel fields = new JPanel(new GridBagLayout());
        fields.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        GridBagConstraints gc = new GridBagConstraints();
        gc.insets = new Insets(2, 2, 2, 2);
        gc.fill = GridBagConstraints.HORIZONTAL;
        JButton browseButton = new JButton("...");
        browseButton.addActionListener(new FilterActionListener(this));
        JButton categoryButton = new JButton("...");
        categoryButton.addActionListener(new ChooseCategoryListener(this));
        addRow(fields, gc, 0, StringUtil.tran("Format"), typeCombo, null);
        addRow(fields, gc, 1, StringUtil.tran("File"), pathField, browseButton);
        addRow(fields, gc, 2, StringUtil.tran("Category"), categoryField, categoryButton);
        typeCombo.addActionListener(new RefreshActionListener(this));
        JPanel buttons = new JPanel();
        JButton okButton = new JButton(StringUtil.tran(export ? "Export" : "Import"));
        okButton.addActionListener(new BookmarkImportExportListener(this));
        JButton managerButton = new JButton(StringUtil.tran("Site Manager") + "...");
        managerButton.addActionListener(new ManagerActionListener(this));
        JButton cancelButton = new JButton(new BookmarkDialogCancelAction(this));
        buttons.add(okButton);
        buttons.add(managerButton);
        buttons.add(cancelButton);
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Pressing Enter in a text field triggers the Import or Export button.
        getRootPane().setDefaultButton(okButton);
        // pack runs before centering so that the dialog's final size is known when DialogUtil
        // positions it.
        pack();
        DialogUtil.centerDialogOn(owner, this);
    }

    /**
     * Lays out one row: the label in column 0 with no extra width, the field in column 1 taking
     * the extra width (weightx 1), and an optional button in column 2. The constraints object is
     * shared and mutated, so every call sets each value it relies on.
     */
    private static void addRow(JPanel panel, GridBagConstraints gc, int row, String label, java.awt.Component field, java.awt.Component button) {
        gc.gridy = row;
        gc.gridx = 0;
        gc.weightx = 0;
        panel.add(new JLabel(label + ":"), gc);
        gc.gridx = 1;
        gc.weightx = 1;
        panel.add(field, gc);
        if (button != null) {
            gc.gridx = 2;
            gc.weightx = 0;
            panel.add(button, gc);
        }
    }

    /** Browse for the file. */
    public final void onBrowseAction(ActionEvent event) {
        JFileChooser chooser = new JFileChooser();
        // The filter accepts .xml files and is described by the name of the selected format.
        ExtensionFileFilter filter = new ExtensionFileFilter();
        filter.addExtension("xml");
        filter.setDescription(exportTypes[typeCombo.getSelectedIndex()]);
        chooser.setFileFilter(filter);
        // Pre-selects the typed path so that the chooser opens at it; an empty field leaves the
        // chooser at its default directory.
        if (pathField.getText().length() > 0)
            chooser.setSelectedFile(new File(pathField.getText()));
        // Export gets a save dialog and import an open dialog; cancelling leaves the path field
        // unchanged.
        int choice = export ? chooser.showSaveDialog(this) : chooser.showOpenDialog(this);
        if (choice == JFileChooser.APPROVE_OPTION)
            pathField.setText(chooser.getSelectedFile().getAbsolutePath());
    }

    /** The format changed: give the file the extension of the format. */
    public final void onFormatChanged(ActionEvent event) {
        String path = pathField.getText().trim();
        // Appends .xml at most once: "sites" becomes "sites.xml", while "Sites.XML" is kept
        // because the check is case-insensitive; an empty field stays empty.
        if (path.length() > 0 && !path.toLowerCase().endsWith(".xml"))
            pathField.setText(path + ".xml");
    }

    /** Import or export. */
    public final void onImportExportAction(ActionEvent event) {
        String path = pathField.getText().trim();
        // With a blank path or no category the dialog stays open and nothing is read or written.
        if (path.equals("") || category == null)
            return;
        String type = exportTypes[typeCombo.getSelectedIndex()];
        if (export) {
            // A failed export is only reported with an error dialog; its cause is what exportSites
            // logs.
            if (exportSites(type, path, category, "UTF-8"))
                JOptionPane.showMessageDialog(this, StringUtil.tran("Sites exported."));
            else
                DialogUtil.showErrorIn(null, StringUtil.tran("Failed to export the sites."), null);
        } else {
            // The result is shown as a count, for example "12 sites imported."; this path shows no
            // separate failure message.
            int n = importSites(type, path, category, "UTF-8");
            JOptionPane.showMessageDialog(this, String.valueOf(n) + " " + StringUtil.tran("sites imported."));
        }
        // Runs after either outcome, including a failed export.
        dispose();
    }

    /** Choose the category. */
    private void chooseCategory() {
        // The result is read right after setVisible, so this dialog must block until it is closed.
        // Only OK with a selected category replaces the current one; otherwise the previous
        // category stays.
        SiteSelectionDialog dialog = new SiteSelectionDialog((JFrame) AppContext.getInstance().getFrame(), null, true);
        dialog.setVisible(true);
        Category cat;
        if (dialog.result == JOptionPane.OK_OPTION && (cat = dialog.bookmarkTreePanel.selectedCategory()) != null) {
            category = cat;
            categoryField.setText(cat.getName());
        }
    }

    /**
     * Static entry points for the listener classes, which forward their events here; the event
     * argument is not read.
     */
    static void close(BookmarkDialog dialog, ActionEvent event) {
        dialog.dispose();
    }

    static void openSiteManager(BookmarkDialog dialog, ActionEvent event) {
        MainFrame.showSiteManager(null);
    }

    static void selectCategory(BookmarkDialog dialog, ActionEvent event) {
        dialog.chooseCategory();
    }

    /**
     * Writes a copy of the category (with its sites and sub-categories) to a sites file.
     */
    public static boolean exportSites(String type, String path, Category category, String encoding) {
        // Builds a fresh document that carries the current bookmarks' version and shadow, and adds
        // the category through BookmarkManager.copyCategory rather than passing the live object.
        BookmarkXmlHandler doc = BookmarkXmlHandler.newInstance();
        doc.setVersion(BookmarkManager.getInstance().getBookmarks().getVersion());
        doc.setShadow(BookmarkManager.getInstance().getBookmarks().getShadow());
        doc.addCategory(BookmarkManager.copyCategory(category));
        // The same encoding is set on the document and given to the writer, so the declared and
        // the actual encoding agree.
        doc.setOutputEncoding(encoding);
        try {
            // An IOException from opening or writing the file is logged and turns into false;
            // other exceptions propagate to the caller.
            doc.write(new OutputStreamWriter(FileEntry.fromFile(new File(path)).openOutputStream(), encoding));
            return true;
        } catch (IOException e) {
            log.error("Failed to export the sites to " + path, e);
            return false;
        }
    }

    /**
     * Imports the sites of a sites file into the category.
     * 
     * @return the number of imported sites
     */
    public static int importSites(String type, String path, Category category, String encoding) {
        // Delegates to BookmarkManager.importBookmarks with the path wrapped as a FileEntry; the
        // returned count is what onImportExportAction displays.
        return BookmarkManager.getInstance().importBookmarks(category, FileEntry.fromFile(new File(path)));
    }
}
