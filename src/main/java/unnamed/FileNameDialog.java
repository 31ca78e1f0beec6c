/*
 * Shows a dialog with an optionally editable combo box of proposed names and OK and Cancel
 * buttons. Callers set extension and description on the public fields after construction and
 * before showing, because setVisible is the only place that reads them. On OK the typed text is
 * trimmed, gets the extension when it lacks one, and is stored in fileName with result 0. Cancel
 * leaves result at 1.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import resources.bundle.StringUtil;

/**
 * Asks for a file name: an editable list of proposed names. The extension is
 * added when the entered name lacks it.
 */
public final class FileNameDialog extends JDialog implements ActionListener {

    /** Extension (without dot) added to a name lacking it, or null. */
    public String extension = null;

    /** Description of the file type, shown below the name. */
    public String description = null;

    /** The chosen name. */
    public String fileName = null;

    /** 0 when confirmed, 1 when cancelled. */
    public int result = 1;

    private JComboBox nameBox;
    /**
     * A single space gives the label a line of height before setVisible fills in the description.
     */
    private JLabel descriptionLabel = new JLabel(" ");
    private JButton okButton = new JButton(StringUtil.tran("OK"));
    private JButton cancelButton = new JButton(StringUtil.tran("Cancel"));

    public FileNameDialog(JFrame owner, boolean modal, String title, String label, String[] names, String selected, boolean editable) {
        super(owner, title, modal);
        nameBox = new JComboBox(names);
        nameBox.setEditable(editable);
        // In an editable box a name absent from names still appears in the editor; a non-editable
        // box ignores it.
        nameBox.setSelectedItem(selected);
        JPanel panel = new JPanel(new BorderLayout(0, 6));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.add(new JLabel(label), BorderLayout.NORTH);
        panel.add(nameBox, BorderLayout.CENTER);
        panel.add(descriptionLabel, BorderLayout.SOUTH);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        // Pressing Enter in the dialog presses OK.
        getRootPane().setDefaultButton(okButton);
        getContentPane().add(panel, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(400, 160);
        DialogUtil.centerDialogOn(owner, this);
    }

    @Override
    public final void setVisible(boolean visible) {
        if (visible && description != null) {
            // For description "Text files" and extension "txt" the label reads "Text files
            // (*.txt)"; with no description the label keeps its blank.
            descriptionLabel.setText(description + (extension != null ? " (*." + extension + ")" : ""));
        }
        super.setVisible(visible);
    }

    public final void actionPerformed(ActionEvent e) {
        if (e.getSource() == okButton) {
            // The editor's item is read rather than the selected item, so text that was typed but
            // not yet committed counts.
            Object item = nameBox.getEditor().getItem();
            String name = item == null ? "" : item.toString().trim();
            // An empty or blank name returns early, so the dialog stays open and nothing changes.
            if (name.equals("")) {
                return;
            }
            // The test ignores case: with extension "txt", "notes.TXT" is kept as is and "notes"
            // becomes "notes.txt".
            if (extension != null && !name.toLowerCase().endsWith("." + extension.toLowerCase())) {
                name = name + "." + extension;
            }
            fileName = name;
            result = 0;
        }
        // Cancel also reaches this line, and it leaves fileName and result untouched.
        dispose();
    }
}
