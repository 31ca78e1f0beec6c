package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This class is used for the listener for when the Cancel button is pressed on the
 * session reset dialog.
 *
 */
final class CacheClearCancelListener
        implements ActionListener
{
        private ClearSessionCacheDialog dialog;

        CacheClearCancelListener(ClearSessionCacheDialog dialog)
        {
                this.dialog = dialog;
        }

        public final void actionPerformed(ActionEvent evt)
        {
                // Closes the dialog without clearing anything. No checkbox is read.
                dialog.dispose();
        }

}
