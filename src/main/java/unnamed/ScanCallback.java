/*
 * Builds a message listing a directory's raw entry names, one per line under a header, and reports
 * it through the shared logger. A null listing reports nothing, and any exception is reported as
 * an error.
 */
package unnamed;

class ScanCallback {
	final FileSearchModel owner;

	public void dumpRawContent(FileEntry dir) {
		owner.folder.setCursor(AppContext.waitCursor);
		try {
			String[] fileNames = dir.list();
			if (fileNames == null)
				return;
			StringBuffer message = new StringBuffer();
			String lineSeparator = System.getProperty("line.separator");
			message.append("Raw Directory Content for \"" + dir.toString()
					+ "\"");
			message.append(lineSeparator);
			for (int i = 0; i < fileNames.length; i++) {
				message.append(fileNames[i]);
				message.append(lineSeparator);
			}
			AppContext.getInstance().getLogger((BrowserTab) null)
					.reportInfo(message.toString());
		} catch (Exception x) {
			AppContext.getInstance().getLogger((BrowserTab) null).reportError(x.getMessage());
		} finally {
			// Resetting in finally clears the wait cursor on the null-listing return and after a
			// failure as well.
			owner.folder.setCursor(AppContext.defaultCursor);
		}
	}

	ScanCallback(FileSearchModel model) {
		this.owner = model;
	}
}
