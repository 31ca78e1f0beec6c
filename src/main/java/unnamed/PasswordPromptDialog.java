/*
 * Modal prompt owned by the application frame, with a label, one password field and, when
 * offerSave is set, a save check box. OK copies the field into password and hides the dialog.
 * Cancel and the close button set cancelled and clear password. Each showing empties the field and
 * password, but cancelled and the check box keep their earlier state.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import resources.bundle.StringUtil;

/**
 * Modal prompt for one password (master key at start, site password at
 * connect), with an optional "save password" choice.
 */
public class PasswordPromptDialog extends JDialog {
    private JPasswordField passwordField = new JPasswordField(20);
    private JCheckBox saveCheckBox = new JCheckBox(StringUtil.tran("Save password"));
    private boolean cancelled = false;
    private String password = null;

    public PasswordPromptDialog(String prompt, boolean offerSave) {
        super(AppContext.getInstance().getFrame(), StringUtil.tran("Password"), true);
        // Two rows, or three when the save check box is added.
        JPanel content = new JPanel(new GridLayout(offerSave ? 3 : 2, 1, 4, 4));
        content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        content.add(new JLabel(prompt));
        content.add(passwordField);
        if (offerSave)
            content.add(saveCheckBox);
        JPanel buttons = new JPanel();
        JButton okButton = new JButton(StringUtil.tran("OK"));
        JButton cancelButton = new JButton(StringUtil.tran("Cancel"));
        okButton.addActionListener(e -> {
            // An empty field gives an empty string, not null.
            password = new String(passwordField.getPassword());
            setVisible(false);
        });
        cancelButton.addActionListener(e -> {
            cancelled = true;
            password = null;
            setVisible(false);
        });
        buttons.add(okButton);
        buttons.add(cancelButton);
        getContentPane().add(content, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(okButton);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        // The close button clicks Cancel, so closing the window counts as a cancel.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent e) {
                cancelButton.doClick();
            }
        });
        pack();
        DialogUtil.centerDialog(this);
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            // Reset before each showing so that a value from an earlier showing is not returned.
            password = null;
            passwordField.setText("");
        }
        super.setVisible(visible);
    }

    /**
     * @return the password entered, <code>null</code> if cancelled
     */
    public String getPassword() {
        return password;
    }

    /**
     * @return true once Cancel was pressed
     */
    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * @return not 0 if the password is to be remembered
     */
    public int getSaveChoice() {
        // Returns 1 when the box is ticked, otherwise 0.
        return saveCheckBox.isSelected() ? 1 : 0;
    }
}
