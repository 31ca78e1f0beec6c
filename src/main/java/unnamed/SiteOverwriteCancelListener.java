/*
 * Handles clicks on a SiteOverwriteDialog button by matching the source against each button,
 * storing the answer and disposing the dialog. initComponents attaches this listener only to
 * cancelButton, so its usual path is the early return that disposes the dialog. That return keeps
 * the constructor's CANCEL_OPTION and a choice of -1.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

final class SiteOverwriteCancelListener implements ActionListener
{
    /**
     * The site overwrite dialog.
     */
    private SiteOverwriteDialog dialog;
    /**
     * Create a new instance of SiteOverwriteCancelListener
     * @param dialog dialog
     */
    SiteOverwriteCancelListener(SiteOverwriteDialog dialog)
    {
        this.dialog = dialog;
    }
    public final void actionPerformed(ActionEvent e)
    {
        JButton source = (JButton)e.getSource();
        // A null transfer means metadata-key mode, where the rules live on the local file's site,
        // kind 8.
        if (dialog.transfer== null)
        {
            if (source == dialog.overwriteButton)
                dialog.choice = 1;
            else if (source == dialog.skipButton)
                dialog.choice = 2;
            else if (source == dialog.overwriteAllButton)
                dialog.selectSite(8).setOverwriteOption(1);
            else if (source == dialog.skipAllButton)
                dialog.selectSite(8).setOverwriteOption(2);
            else if (source == dialog.cancelButton)
            {
                // Cancel disposes the dialog without touching result or choice, so callers see
                // CANCEL_OPTION from getResult.
                dialog.dispose();
                return;
            }
        }
        else
        {
            short transferKind = dialog.transfer.getTransferKind();
            int compare = AppContext.compareSizes(dialog.transfer.getSourceSite().getLength(), dialog.transfer.getTargetSite().getLength());
            // In transfer mode the plain buttons set choice codes 1 to 4, and the All buttons
            // store the option on the site chosen by transfer kind.
            if (source == dialog.overwriteButton)
                dialog.choice = 1;
            else if (source == dialog.resumeButton)
                dialog.choice = 3;
            else if (source == dialog.renameButton)
                dialog.choice = 4;
            else if (source == dialog.skipButton)
                dialog.choice = 2;
            else if (source == dialog.overwriteAllButton)
                dialog.selectSite(transferKind).setOverwriteOption(1);
            else if (source == dialog.resumeAllButton)
                dialog.selectSite(transferKind).setOverwriteOption(3);
            else if (source == dialog.skipAllButton)
                dialog.selectSite(transferKind).setOverwriteOption(2);
            else if (source == dialog.cancelButton)
            {
                dialog.dispose();
                return;
            }
        }
        // Result 0 is JOptionPane.OK_OPTION.
        dialog.result = 0;
        dialog.dispose();
    }
}
