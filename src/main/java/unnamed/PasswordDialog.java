/*
 * Modal dialog that shows explanatory lines above fields for a new password and its confirmation,
 * plus an old-password field when askOld is set. OK only hides the dialog. Cancel and the window
 * close button set cancelled first. Once setVisible returns, the public fields and the flag hold
 * the result. Without askOld, the hidden old field is preloaded with the current master key from
 * BookmarkManager when one exists.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import resources.bundle.StringUtil;

/**
 * Set or change the master password: old, new and confirmed password. When
 * the old one is not asked, its field is hidden and holds the current master
 * key, so that the change passes the shadow check.
 */
public class PasswordDialog extends JDialog {
    public boolean cancelled = false;
    public JPasswordField oldPasswordField = new JPasswordField(20);
    public JPasswordField newPasswordField = new JPasswordField(20);
    public JPasswordField confirmPasswordField = new JPasswordField(20);

    public PasswordDialog(Frame owner, String title, String[] lines, boolean askOld) {
        super(owner, title, true);
        // One label row for each explanatory line.
        JPanel text = new JPanel(new GridLayout(lines.length, 1));
        for (int i = 0; i < lines.length; i++)
            text.add(new JLabel(lines[i]));
        // Three grid rows with the old-password row, two without it; each row holds a label and a
        // field.
        JPanel fields = new JPanel(new GridLayout(askOld ? 3 : 2, 2, 4, 4));
        if (askOld) {
            fields.add(new JLabel(StringUtil.tran("Old password") + ":"));
            fields.add(oldPasswordField);
        } else if (BookmarkManager.getInstance().getMasterKey() != null) {
            // The field is never added to the panel, so it stays hidden while it carries the key.
            oldPasswordField.setText(BookmarkManager.getInstance().getMasterKey());
        }
        fields.add(new JLabel(StringUtil.tran("New password") + ":"));
        fields.add(newPasswordField);
        fields.add(new JLabel(StringUtil.tran("Confirm password") + ":"));
        fields.add(confirmPasswordField);
        JPanel content = new JPanel(new BorderLayout(8, 8));
        content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        content.add(text, BorderLayout.NORTH);
        content.add(fields, BorderLayout.CENTER);
        JPanel buttons = new JPanel();
        JButton okButton = new JButton(StringUtil.tran("OK"));
        JButton cancelButton = new JButton(StringUtil.tran("Cancel"));
        okButton.addActionListener(e -> setVisible(false));
        cancelButton.addActionListener(e -> {
            cancelled = true;
            setVisible(false);
        });
        buttons.add(okButton);
        buttons.add(cancelButton);
        getContentPane().add(content, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(okButton);
        // Closing the window is routed through the Cancel button, so closing also sets cancelled
        // instead of only hiding.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent e) {
                cancelButton.doClick();
            }
        });
        pack();
        DialogUtil.centerDialogOn(owner, this);
    }
}
