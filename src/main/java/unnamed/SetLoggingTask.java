/*
 * Turns bucket logging on or off for the named bucket and target, through a session opened for the
 * pane's current directory. It does nothing without a pane or a current file. Whenever a session
 * is obtained, the session is closed and the cursor restored afterwards.
 */
package unnamed;

import java.io.IOException;

final class SetLoggingTask implements Runnable {
	private FileListModel owner;
	private boolean enabled;
	private String bucket;
	private BucketLogging target;
	SetLoggingTask(FileListModel owner, String bucket, BucketLogging aTarget,
            boolean enabled) {
		this.owner = owner;
		this.bucket = bucket;
		this.target = aTarget;
		this.enabled = enabled;
	}
	public final void run() {
		if (owner.pane == null || owner.pane.getCurrentFile() == null) {
			return;
		}
		owner.pane.setCursor(AppContext.waitCursor);
		FtpSession session = null;
		if ((session = owner.openSession(
				(FtpFile) owner.pane.getCurrentFile(), owner.pane)) == null) {
			FileListModel.log.warn("Failed to get session in set bucket logging status");
			owner.pane.setCursor(AppContext.defaultCursor);
			return;
		}
		try {
			session.setBucketLogging(bucket, target, enabled);
		} catch (FtpException fe) {
		} catch (IOException ie) {
		} finally {
			owner.closeSession();
			owner.pane.setCursor(AppContext.defaultCursor);
		}

    }
}
