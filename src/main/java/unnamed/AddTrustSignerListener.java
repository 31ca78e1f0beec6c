/*
 * Prompts for an AWS account number and appends the trimmed text to the dialog's signer list
 * model.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JOptionPane;

import resources.bundle.StringUtil;

/**
 * "+" button of the trusted signers list: asks for an AWS account number and adds it.
 */
final class AddTrustSignerListener implements ActionListener {
    private DistributionDialog dialog;

    AddTrustSignerListener(DistributionDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e) {
        String account = JOptionPane.showInputDialog(dialog, StringUtil.tran("AWS Account Number"),
                StringUtil.tran("Add Trusted Signer"), JOptionPane.QUESTION_MESSAGE);
        // Cancel gives null, and blank input adds nothing.
        if (account == null || account.trim().length() == 0) {
            return;
        }
        account = account.trim();
        // The cast requires the signer list to use a DefaultListModel.
        DefaultListModel model = (DefaultListModel) dialog.signerList.getModel();
        // Skips an account that is already listed, so the list never holds duplicates.
        if (!model.contains(account)) {
            model.addElement(account);
        }
    }
}
