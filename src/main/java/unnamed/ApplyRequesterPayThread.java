/*
 * Background thread that writes the state of the dialog's requester-pays checkbox to the bucket of
 * one remote item. It opens a session for the item. It skips the call when the path has no bucket
 * or is the site's configured bucket. Once the session is open, it is released in the finally
 * block.
 */
package unnamed;

import java.io.IOException;

/**
 * Helper thread to set requester-pays flag for
 * given bucket.
 */
final class ApplyRequesterPayThread extends Thread {

    private FtpFile item = null;
    private PropertiesDialog panel;

    public ApplyRequesterPayThread(PropertiesDialog panel, FtpFile item) {
        super();
        this.panel = panel;
        this.item = item;
    }

    @Override
    public final void run() {
        FtpSession session;
        if ((session = FtpSession.openSession(item, panel.controller)) != null) {
            try {
                String bucket;
                if ((bucket = S3Client.getBucketName(item.getCanonicalPath())) != null && !bucket.equals(((FtpSite) item.getSite()).getBucketName())) {
                    session.setRequesterPays(bucket, panel.requesterPayCheckBox.isSelected());
                }
            } catch (IOException iox) {
            } catch (FtpException fex) {
            } finally {
                session.setOwnerPanel(null);
                session.unlock();
            }
        }
    }
}
