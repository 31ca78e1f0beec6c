/*
 * Background thread that, once started, passes the directory given at construction to its
 * DirectoryChanger, which does the session work and updates the pane.
 */
package unnamed;

final class ChdirThread extends Thread {
		private FtpFile directory = null;

		private FtpFile file = null;

		private DirectoryChanger changer = null;

		public ChdirThread(FileListModel owner, DirectoryChanger changer,
				FtpFile dir, FtpFile file) {
			this.changer = changer;
			this.directory = dir;
			this.file = null;
		}

		@Override
		public final void run() {
			changer.changeDirectory(directory);
		}
	}
