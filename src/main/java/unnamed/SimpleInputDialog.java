package unnamed;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import resources.bundle.StringUtil;

/**
 * Modal input of one text and one choice; <code>inputText</code> is null when cancelled.
 */
public class SimpleInputDialog extends JDialog {
    public String inputText = null;

    public String selectedOption = null;

    private JLabel hintLabel = new JLabel();

    public SimpleInputDialog(Frame owner, String title, String label, String optionLabel, String[] options) {
        // Modal: setVisible blocks until one of the buttons disposes the dialog.
        super(owner, title, true);
        JTextField textField = new JTextField(20);
        JComboBox optionCombo = new JComboBox(options);
        JPanel fields = new JPanel(new GridLayout(2, 2, 4, 4));
        fields.add(new JLabel(label + ":"));
        fields.add(textField);
        fields.add(new JLabel(optionLabel + ":"));
        fields.add(optionCombo);
        JPanel content = new JPanel(new BorderLayout(4, 4));
        content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        content.add(fields, BorderLayout.CENTER);
        content.add(hintLabel, BorderLayout.SOUTH);
        JPanel buttons = new JPanel();
        JButton okButton = new JButton(StringUtil.tran("OK"));
        JButton cancelButton = new JButton(StringUtil.tran("Cancel"));
        okButton.addActionListener(e -> {
            // Trimmed, so blank input gives "" rather than null; only cancel or closing the window
            // leaves null.
            inputText = textField.getText().trim();
            // Null when the options array is empty.
            selectedOption = (String) optionCombo.getSelectedItem();
            dispose();
        });
        // Cancel leaves both inputText and selectedOption null.
        cancelButton.addActionListener(e -> dispose());
        buttons.add(okButton);
        buttons.add(cancelButton);
        getContentPane().add(content, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Enter in the text field triggers OK.
        getRootPane().setDefaultButton(okButton);
        pack();
        // Centred after pack, once the size is known.
        DialogUtil.centerDialogOn(owner, this);
    }

    public void setHint(String hint) {
        hintLabel.setText(hint);
        // Re-packed so a longer hint widens the dialog.
        pack();
    }
}
