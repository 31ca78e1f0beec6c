/*
 * Checks the batch dialog's input, then turns each non-blank line of the URL area into an FtpFile
 * on the selected site. It queues all of them for the destination folder, starts the queue and
 * closes the dialog. Lines without "//" are used as paths. Lines with "//" are treated as URLs and
 * only their path is kept, so any host in them is replaced by the chosen site.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

final class BatchOkListener implements ActionListener {
    private BatchDownloadDialog owner;

    BatchOkListener(BatchDownloadDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        BatchDownloadDialog dialog = this.owner;
        // Both checks return before anything is queued and leave the dialog open, so the user can
        // fix the input.
        if (dialog.site == null) {
            JOptionPane.showMessageDialog(dialog, "The site is not selected", "Warn", JOptionPane.WARNING_MESSAGE);
            return;
        }
        if (dialog.pathField.getText().trim().equals("")) {
            JOptionPane.showMessageDialog(dialog, "The download path is not selected", "Warn", JOptionPane.WARNING_MESSAGE);
            return;
        }
        String urlTxt = dialog.urlArea.getText();
        // StringTokenizer merges consecutive newlines. The trim below then strips spaces and any
        // carriage return left by CRLF line ends.
        StringTokenizer tokenizer = new StringTokenizer(urlTxt, "\n");
        ArrayList<FtpFile> files = new ArrayList<FtpFile>();
        while (tokenizer.hasMoreTokens()) {
            int index;
            String subStr;
            FtpFile ftpFile = null;
            String token = tokenizer.nextToken();
            if ((subStr = token.trim()).equals("")) continue;
            if ((index = subStr.indexOf("//")) < 0) {
                ftpFile = FtpFile.forSite(dialog.site, subStr);
            } else {
                // a full URL: use its path on the selected site
                FtpSite ftpSite = new FtpSite();
                try {
                    // setUrl parses the whole line. On success, only its path, such as /pub/a.zip,
                    // is combined with the dialog's site.
                    ftpSite.setUrl(subStr);
                    ftpFile = FtpFile.forSite(dialog.site, ftpSite.getPath());
                }
                catch (MalformedURLException malformedURLException) {
                    BatchDownloadDialog.log.error(malformedURLException);
                    int pathStart = subStr.indexOf("/", index + 2);
                    if (pathStart >= 0) {
                        String path = subStr.substring(pathStart);
                        ftpFile = FtpFile.forSite(dialog.site, path);
                    } else {
                        BatchDownloadDialog.log.error("cannot find the proper files");
                    }
                }
            }
            // A null here drops only that line; the rest of the batch is still queued.
            if (ftpFile == null) continue;
            files.add(ftpFile);
        }
        // An all-blank URL area produces an empty array, which is still handed to the queue before
        // the dialog closes.
        FtpFile[] fileArray = new FtpFile[files.size()];
        for (int i = 0; i < files.size(); ++i) {
            fileArray[i] = files.get(i);
        }
        // The destination folder is the path field's text, wrapped as a local FileEntry. Queuing,
        // starting and disposing happen only after every line has been processed.
        AppContext.getInstance().getQueuePanel().enqueueFiles(fileArray, null, FileEntry.fromFile(new File(dialog.pathField.getText())), null, 0);
        AppContext.getInstance().getQueuePanel().startQueueIfIdle();
        dialog.dispose();
    }
}
