package unnamed;

import java.io.IOException;

import javax.swing.JOptionPane;

import resources.bundle.StringUtil;

/**
 * Runs on a background thread started by FileListModel. Once a session is obtained, it is held for
 * the whole edit, including while the dialog is open, and is released in the finally block.
 */
final class BucketPolicyTask implements Runnable {

    private FtpFile file;

    private String bucket;

    private FileListModel owner;

    /**
     * Creates the task that edits the policy of a bucket.
     *
     * @param fileListModel The model that keeps the references to the current
     *                      pane and its items.
     * @param file The file from which the session is obtained.
     * @param bucket The bucket to retrieve the bucket policy.
     */
    BucketPolicyTask(FileListModel fileListModel, FtpFile file, String bucket) {
        this.owner = fileListModel;
        this.file = file;
        this.bucket = bucket;
    }

    /**
     * Get the bucket policy and let the user edit it in a dialog.
     *
     * An empty result deletes the policy after confirmation; any other
     * changed result is stored as the new policy.
     */
    public final void run() {
        FtpSession s = null;

        s = owner.openSession(file, owner.pane);
        if (s == null) {
            String msg = "Failed to get a session connection to retrieve "
                    + "bucket policy";

            AppContext.getInstance().getLogger((BrowserTab) null)
                    .reportWarning(msg);

            FileListModel.log.warn(msg);
            owner.pane.setCursor(AppContext.defaultCursor);
            return;
        }

        try {
            owner.pane.setCursor(AppContext.waitCursor);
            String policy = s.getBucketPolicy(bucket);

            TextDialog dialog = new TextDialog(AppContext.getInstance().getFrame(),
                    StringUtil.tran("Bucket Policy") + ": " + bucket,
                    policy, policy, null);

            // The result is read only after setVisible returns.
            dialog.setVisible(true);

            // A null result or unchanged text leaves the policy as it is. The session is still
            // released by the finally block.
            if (dialog.result == null || dialog.result.equals(policy)) {
                return;
            } else if (dialog.result.equals("")) {
                int ok = JOptionPane.showConfirmDialog(
                        AppContext.getInstance().getFrame(),
                        StringUtil.tran("Do you want to delete the bucket policy?"),
                        StringUtil.tran("Delete"),
                        JOptionPane.YES_NO_OPTION);

                if (ok == JOptionPane.YES_OPTION) {
                    s.deleteBucketPolicy(bucket);
                }
            } else {
                s.setBucketPolicy(bucket, dialog.result);
            }
        } catch (IOException e) {
        } catch (FtpException ex) {
        } finally {
            owner.closeSession();
            owner.pane.setCursor(AppContext.defaultCursor);
        }
    }
}
