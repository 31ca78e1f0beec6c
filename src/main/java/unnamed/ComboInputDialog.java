/*
 * A modal prompt showing a message, an editable combo box and an optional browse button that opens
 * a save dialog. acceptInput and the Enter key listener both copy the editor's text into
 * selectedValue, set dialogResult to 0 and dispose the dialog. If neither runs, dialogResult keeps
 * its starting 2 and selectedValue stays null, and callers read both fields once the dialog has
 * closed.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class ComboInputDialog
extends JDialog {
    /**
     * 0 marks acceptance. The value starts at 2, and only the accept paths in this code set it to
     * 0.
     */
    int dialogResult = 2;
    String selectedValue = null;
    String extension = "zip";
    String description = "Zip Archive";
    File selectedFile = null;
    private JButton browseButton;
    private JButton cancelButton;
    private JButton okButton;
    JComboBox inputCombo;
    private JLabel messageLabel;
    private JPanel buttonPanel;
    private JPanel contentPanel;

    /**
     * items fill the combo in order, and a null array throws NullPointerException in the loop.
     * initialValue only goes into the editor, so it need not be one of the items. frame must be a
     * JFrame or null because it is cast for centring.
     */
    public ComboInputDialog(Frame frame, boolean modal, String title, String message, Object[] items, String initialValue, boolean browseEnabled) {
        super(frame, title, true);
        this.contentPanel = new JPanel();
        this.messageLabel = new JLabel();
        this.browseButton = new JButton();
        this.inputCombo = new JComboBox();
        this.buttonPanel = new JPanel();
        this.okButton = new JButton();
        this.cancelButton = new JButton();
        // 2 is WindowConstants.DISPOSE_ON_CLOSE.
        this.setDefaultCloseOperation(2);
        this.contentPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        this.contentPanel.setLayout(new GridBagLayout());
        this.messageLabel.setText("Message");
        GridBagConstraints messageConstraints = new GridBagConstraints();
        messageConstraints.gridx = 0;
        messageConstraints.gridy = 0;
        messageConstraints.gridwidth = 2;
        // In GridBagConstraints, fill 2 is HORIZONTAL and anchor 17 is WEST.
        messageConstraints.fill = 2;
        messageConstraints.anchor = 17;
        messageConstraints.insets = new Insets(3, 3, 3, 3);
        this.contentPanel.add(this.messageLabel, messageConstraints);
        this.browseButton.setText("...");
        this.browseButton.addActionListener(new SaveDialogListener(this));
        GridBagConstraints browseConstraints = new GridBagConstraints();
        browseConstraints.gridx = 1;
        browseConstraints.gridy = 1;
        browseConstraints.insets = new Insets(3, 3, 3, 3);
        this.contentPanel.add(this.browseButton, browseConstraints);
        this.inputCombo.setEditable(true);
        this.inputCombo.setPreferredSize(new Dimension(450, 20));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = 2;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        this.contentPanel.add(this.inputCombo, gridBagConstraints);
        this.getContentPane().add(this.contentPanel, "Center");
        ResourceBundle bundle = ResourceBundle.getBundle("resources/bundle/strings");
        this.okButton.setText(bundle.getString("ok"));
        this.okButton.addActionListener(new ForwardingActionListener(this));
        this.buttonPanel.add(this.okButton);
        this.cancelButton.setText(bundle.getString("cancel"));
        this.cancelButton.addActionListener(new DialogCloseListener(this));
        this.buttonPanel.add(this.cancelButton);
        this.getContentPane().add(this.buttonPanel, "South");
        // pack runs while the label still shows the "Message" placeholder. The real message is set
        // afterwards, and setSize(550, 170) then fixes the window size.
        this.pack();
        this.messageLabel.setText(message);
        int i = 0;
        // Items are appended after any already in the combo, with duplicates kept.
        while (i < items.length) {
            this.inputCombo.addItem(items[i]);
            ++i;
        }
        // Setting the editor item puts initialValue in the text field without adding it to the
        // list.
        this.inputCombo.getEditor().setItem(initialValue);
        // Enter is caught on the editor's text component rather than on the combo, because that
        // component has keyboard focus while the user types.
        this.inputCombo.getEditor().getEditorComponent().addKeyListener(new EnterKeyListener(this));
        this.inputCombo.getEditor().getEditorComponent().requestFocus();
        // The browse button is always laid out; browseEnabled only greys it out.
        this.browseButton.setEnabled(browseEnabled);
        this.setSize(550, 170);
        DialogUtil.centerDialogOn((JFrame)frame, this);
    }

    /**
     * Reads the editor's current text rather than the list selection, so typed text that matches
     * no item is returned too. The event argument is not used.
     */
    static void acceptInput(ComboInputDialog dialog, ActionEvent event) {
        dialog.selectedValue = dialog.inputCombo.getEditor().getItem().toString();
        dialog.dialogResult = 0;
        dialog.dispose();
    }
}
