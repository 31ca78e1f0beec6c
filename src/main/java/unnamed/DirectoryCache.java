/*
 * Process-wide cache, obtained through getInstance, for per-directory data: listings, child file
 * arrays, permissions and checksums read from .sfv files. Listing, permission and file-array maps
 * are keyed by the path's toUri(false, true) string, while checksums and the record of loaded .sfv
 * files are keyed by canonical path. File arrays expire thirty minutes after being stored and are
 * dropped when next read. The other maps keep their data until removed or until clear() runs.
 */
package unnamed;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class DirectoryCache {
	private static Log log = LogFactory.getLog(DirectoryCache.class);

	private static DirectoryCache instance;

	public static synchronized DirectoryCache getInstance() {
		if (instance == null)
			instance = new DirectoryCache();
		return instance;
	}

	/**
	 * Maps a URI key to a DirectoryCacheEntry; package access lets other classes in this package
	 * reach it directly.
	 */
	Hashtable entries = new Hashtable();

	/**
	 * Maps a directory's canonical path to a table of file name to checksum string.
	 */
	private Hashtable checksums = new Hashtable();

	/**
	 * Maps a canonical path to the .sfv files found there; a present key means the directory was
	 * already scanned.
	 */
	private Hashtable sfvFiles = new Hashtable();

	private Hashtable listings = new Hashtable();

	private Hashtable permissions = new Hashtable();

	/**
	 * Returns null when the file has no parent, its directory has no checksums, or the name is not
	 * listed.
	 */
	public final synchronized String getChecksum(FileEntry file) {
		FileEntry parent = file.getParentFile();
		if (parent == null)
			return null;

		Hashtable sums = (Hashtable) checksums.get(parent.getCanonicalPath());
		if (sums == null)
			return null;

		return (String) sums.get(file.getName2());
	}

	public final synchronized void removeSfv(String directory) {
		sfvFiles.remove(directory);
	}

	/**
	 * Scans the directory for files whose extension equals "SFV" ignoring case, and records every
	 * checksum line in them. It reads each file with the configured view encoding, and a file that
	 * cannot be opened is reported and skipped. The directory is marked as loaded even then, so it
	 * is not rescanned until removeSfv is called.
	 */
	public final void loadSfv(FileEntry directory) {
		if (directory == null)
			return;
		String directoryStr = directory.getCanonicalPath();
		if (sfvFiles.get(directoryStr) != null)
			return;

		FileEntry[] files = directory.listFiles();
		List foundSfvFiles = new Vector();
		for (int j = 0; j < files.length; j++) {
			FileEntry file = files[j];
			String ext = FaviconFileView.getFileExtension(file.getName2());
			if (!"SFV".equalsIgnoreCase(ext))
				continue;
			foundSfvFiles.add(file);
		}

		for (int j = 0; j < foundSfvFiles.size(); j++) {
			FileEntry ent = (FileEntry) foundSfvFiles.get(j);
			LineNumberReader reader = null;
			try {
				reader = new LineNumberReader(new InputStreamReader(ent.openInputStream(), GlobalOption.getInstance()
						.getViewEncoding()));
			} catch (FileNotFoundException e) {
				AppContext.getInstance().getLogger((BrowserTab) null).reportError(e.getMessage());
				continue;
			} catch (UnsupportedEncodingException e) {
				AppContext.getInstance().getLogger((BrowserTab) null).reportError(e.getMessage());
				continue;
			}

			try {
				String s;
				while ((s = reader.readLine()) != null) {
					s = s.trim();
					if (s.startsWith(";"))
						continue;
					// Splits at the last space, so names may contain spaces: "my file.avi
					// 1A2B3C4D" gives "my file.avi" and "1A2B3C4D". Lines without a space are
					// ignored.
					int index = s.lastIndexOf(' ');
					if (index <= 0) {
						continue;
					}

					String filename = s.substring(0, index);
					String sum = s.substring(index + 1);
					putChecksum(directoryStr, filename, sum);
				}
			} catch (IOException ex) {
				AppContext.getInstance().getLogger((BrowserTab) null).reportError(ex.getMessage());
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException ex) {
					}
				}
			}
		}
		sfvFiles.put(directoryStr, foundSfvFiles);
	}

	private synchronized void putChecksum(String directory, String filename, String checksum) {
		Hashtable sums = (Hashtable) checksums.get(directory);
		if (sums == null) {
			sums = new Hashtable();
			checksums.put(directory, sums);
		}
		sums.put(filename, checksum);
	}

	public final synchronized FileEntry[] getListing(FileEntry path) {
		String key = path.toUri(false, true);
		return (FileEntry[]) listings.get(key);
	}

	public final synchronized void putListing(FileEntry path, FileEntry[] listing) {
		String key = path.toUri(false, true);
		listings.put(key, listing);
	}

	/** The cached permissions (or ACL) of a directory. */
	public final synchronized AclProvider get(FileEntry path) {
		return (AclProvider) permissions.get(path.toUri(false, true));
	}

	public final synchronized void put(FileEntry path, AclProvider permission) {
		permissions.put(path.toUri(false, true), permission);
	}

	public final synchronized FileEntry[] getCachedFiles(FileEntry parent) {
		String key = parent.toUri(false, true);
		DirectoryCacheEntry entry = (DirectoryCacheEntry) entries.get(key);
		if (entry != null) {
			// Entries live 30 * 60 * 1000 = 1,800,000 ms; an older entry is removed here and
			// reported as a miss.
			if (entry.timestamp + 30 * 60 * 1000 < System.currentTimeMillis()) {
				log.debug("removing cache entry for " + entry.directory.toUri(false, true));
				entries.remove(key);
				return null;
			}
			return entry.children;
		}
		return null;
	}

	public final synchronized void putCachedFiles(FileEntry parent, FileEntry[] children) {
		String key = parent.toUri(false, true);
		// The old entry is always removed first, so null or empty children leave no entry.
		entries.remove(key);
		if (children != null && children.length > 0)
			entries.put(key, new DirectoryCacheEntry(parent, children, System.currentTimeMillis()));
	}

	/**
	 * Removes every file-array entry whose directory's getSiteId equals the argument; the other
	 * maps are left as they are.
	 */
	public final synchronized void removeByDirectory(String siteId) {
		for (Iterator it = entries.values().iterator(); it.hasNext();) {
			DirectoryCacheEntry ent = (DirectoryCacheEntry) it.next();
			if (ent.directory.getSiteId().equals(siteId)) {
				log.debug("removing cache entry for " + ent.directory.toUri(false, true));
				it.remove();
			}

		}
	}

	public final synchronized void removeCachedFiles(FileEntry path) {
		if (path == null)
			return;
		String key = path.toUri(false, true);
		entries.remove(key);
	}

	public final synchronized void clear() {
		entries.clear();
		checksums.clear();
		sfvFiles.clear();
		listings.clear();
		permissions.clear();
	}

	public static ScheduledTask getCacheTimer() {
		return DirectoryCacheTimer.getInstance();
	}
}
