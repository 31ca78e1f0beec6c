package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This class is used for the listener for when the OK button is pressed on the
 * session reset dialog.
 *
 */
final class CacheClearOkListener
        implements ActionListener
{
        private ClearSessionCacheDialog dialog;

        CacheClearOkListener(ClearSessionCacheDialog dialog)
        {
                this.dialog = dialog;
        }

        public final void actionPerformed(ActionEvent evt)
        {

                // Clear the directory cache if requested.
                if (dialog.cacheDirsBox.isSelected() == true)
                {
                        // The directory cache is cleared here, apart from clearSession, which gets
                        // only the other three checkbox states.
                        DirectoryCache.getInstance().clear();
                }

                // The arguments are passwords, overwrite rules, then unmount, and must stay in the
                // order of clearSession's parameters.
                ClearSessionCacheDialog.clearSession(
                                dialog.passwordsBox.isSelected(),
                                dialog.overwriteRulesBox.isSelected(),
                                dialog.unmountBox.isSelected()
                );

                // Close the dialog.
                dialog.dispose();

        }

}
