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
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import resources.bundle.StringUtil;

/**
 * Asks for the options of a WebDAV lock on the selected files: how long the
 * lock holds (seconds) and the owner written into it.
 */
public class LockOptionsDialog extends JDialog {

    boolean confirmed = false;
    int timeout = 120;
    /**
     * The dialog has no control for sleep, so it always stays 0.
     */
    int sleep = 0;
    String lockOwner;

    public LockOptionsDialog(JFrame owner, FtpFile dir) {
        // The dialog is modal, so setVisible blocks the caller until OK or Cancel disposes it.
        super(owner, StringUtil.tran("Lock"), true);
        // The timeout runs from 1 second to 604800 (7 × 24 × 3600, one week) in steps of 60, and
        // starts at the 120 default.
        final JSpinner timeoutSpinner = new JSpinner(new SpinnerNumberModel(timeout, 1, 604800, 60));
        final JTextField ownerField = new JTextField(dir.getSite().getUserName(), 20);
        JPanel fields = new JPanel(new GridLayout(2, 2, 5, 5));
        fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        fields.add(new JLabel(StringUtil.tran("Timeout (seconds)") + ":"));
        fields.add(timeoutSpinner);
        fields.add(new JLabel(StringUtil.tran("Owner") + ":"));
        fields.add(ownerField);
        JButton ok = new JButton(StringUtil.tran("OK"));
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                timeout = ((Number) timeoutSpinner.getValue()).intValue();
                // The owner is trimmed and may end up empty. Callers treat empty as "no owner".
                lockOwner = ownerField.getText().trim();
                // Only OK sets confirmed. Cancel or closing the window leaves it false, and
                // callers test this before acting.
                confirmed = true;
                dispose();
            }
        });
        JButton cancel = new JButton(StringUtil.tran("Cancel"));
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        DialogUtil.centerDialogOn(owner, this);
    }
}
