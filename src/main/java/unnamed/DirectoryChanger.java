/*
 * Changes the remote directory shown in the model's pane. It opens a session for the target, asks
 * the server to change there, and on success points the pane at the directory the server reports,
 * typed as 2. On failure the pane returns to its current directory if that is on the same site.
 * For a different site, the listing is refreshed and a directoryChanged event is fired instead.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.io.IOException;

class DirectoryChanger {
	final FileListModel owner;
	public void changeDirectory(FtpFile dir) {
        owner.pane.setCursor(AppContext.waitCursor);
		FtpSession session = null;
		if ((session = owner.openSession(dir, owner.pane)) == null) {
			FileListModel.log.warn("Failed to get session in chdir");
			owner.pane.setCursor(AppContext.defaultCursor);
			return;
		}

		dir.setSession(session);

		FtpFile parent = (FtpFile) dir.getParentFile();

		boolean succeeded = true;
		String path;
		// The bare name is sent only when the pane shows the parent and the session is already in
		// it. For example, with parent /a, session in /a and target /a/b, 'b' is sent. Otherwise
		// the full path is used, falling back to the name if getPath throws.
		if (parent != null && parent.equals(owner.pane.getCurrentFile())
				&& parent.getCanonicalPath().equals(
						session.getCurrentDirectory())) {
			// already inside the parent directory, the short name is enough
			path = dir.getName2();
		} else {
			try {
				path = dir.getPath();
			} catch (IOException ie) {
				FileListModel.log.error(ie.getMessage());
				path = dir.getName2();

			}
		}

		succeeded = dir.changeDirectory(path);

		if (succeeded) {
			// Read before closeSession, while the session is still held.
			String currentPath = session.getCurrentDirectory();
			owner.closeSession();
            owner.pane.setCursor(AppContext.defaultCursor);

			if (currentPath != null) {
				FtpFile resolved = FtpFile.resolve(dir, currentPath);
				resolved.setType((short) 2);
				owner.pane.setDirectory(resolved, true);
			}

		} else {
			owner.closeSession();
            owner.pane.setCursor(AppContext.defaultCursor);
			if (owner.pane.getCurrentFile() != null
					&& owner.pane.getCurrentFile().getSite().getSiteId().equals(
							dir.getSite().getSiteId())) {
				// same site: stay in the current directory
				owner.pane.setDirectory((FtpFile) owner.pane.getCurrentFile(), false);
			} else {
				owner.refreshListing();
				owner.pane.onDirectoryChanged(new PropertyChangeEvent(owner.pane,
						"directoryChanged", owner.pane.getCurrentFile(), dir));
			}
		}
	}
	DirectoryChanger(FileListModel remoteDirectoryModel) {
		this.owner = remoteDirectoryModel;
	}
}
