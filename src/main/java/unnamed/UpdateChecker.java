/*
 * Thread that fetches the newest version string from the update URL and compares it with the
 * running version. If the fetched version is newer, the user sees a dialog with close and Go to
 * website buttons, and the second opens the download page. If it is not newer, a message appears
 * only when notifyIfCurrent is set. An IOException during the check is ignored.
 */
package unnamed;

import java.io.IOException;
import java.math.BigInteger;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import resources.bundle.StringUtil;

/**
 * This class is used as an asynchronous callback to fetch
 * the latest version of this software and offer the user to
 * visit the website if it is newer than this version.
 *
 */
public final class UpdateChecker
        extends Thread
{
        /**
         * When true, an up-to-date result is also reported to the user.
         */
        private boolean notifyIfCurrent = false;

        public UpdateChecker(boolean notifyIfCurrent)
        {
                this.notifyIfCurrent = notifyIfCurrent;
        }

        public final void run()
        {

                try
                {

                        String result;

                        // A null fetch result goes straight to the else branch; the fetched text
                        // is trimmed before it is compared.
                        if (
                                (result = MainFrame.fetchUrlContent(AppContext.updateUrl)) != null
                                && compareVersions(result.trim(), AppContext.getInstance().version) > 0
                        )
                        {
                                JOptionPane prompt = new JOptionPane(StringUtil.tran("A new version is available") + ": " + result);
                                String[] options = {
                                                StringUtil.tran("close"),
                                                StringUtil.tran("Go to website")
                                        };

                                prompt.setOptions(options);
                                JDialog dialog = prompt.createDialog(AppContext.getInstance().getFrame(), StringUtil.tran("There are new updates available."));
                                dialog.setVisible(true);
                                // getValue returns the chosen option string; closing the dialog
                                // without a button gives a value that matches neither option, so
                                // num stays -1 and nothing happens.
                                Object choice = prompt.getValue();
                                int num = -1;
                                for (int x = 0;x < options.length;x++)
                                {
                                        if (options[x].equals(choice))
                                        {
                                                num = x;
                                        }
                                }

                                // Index 1 is "Go to website"; index 0, close, needs no action.
                                if (num == 1)
                                {
                                        DialogUtil.openUrl(AppContext.downloadUrl);
                                }

                        }

                        else if (notifyIfCurrent)
                        {
                                JOptionPane.showMessageDialog(
                                        AppContext.getInstance().getFrame(),
                                        StringUtil.tran("There are no new updates available.")
                                );
                        }

                }

                catch (IOException y)
                {
                        ;
                }

        }

        /** Compares dot-separated versions part by part as numbers (a missing part counts 0). */
        static int compareVersions(String a, String b)
        {
                // Splits on literal dots: "1.10" against "1.9" compares 1 with 1, then 10 with 9,
                // so the result is positive.
                String[] x = a.split("\\.");
                String[] y = b.split("\\.");
                for (int i = 0; i < Math.max(x.length, y.length); i++)
                {
                        // Non-digits are removed from each part and a missing part becomes empty,
                        // so "2.0b" against "2" compares 2 with 2, then 0 with 0, and is equal.
                        String p = i < x.length ? x[i].replaceAll("\\D", "") : "";
                        String q = i < y.length ? y[i].replaceAll("\\D", "") : "";
                        // The leading "0" makes an empty part parse as zero, and BigInteger
                        // handles digit runs too long for an int; only the sign of the result
                        // matters to callers.
                        int d = new BigInteger("0" + p).compareTo(new BigInteger("0" + q));
                        if (d != 0)
                        {
                                return d;
                        }
                }
                // Every part is equal, so the versions count as the same and no update is offered.
                return 0;
        }

}
