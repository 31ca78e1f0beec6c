package unnamed;

import java.util.List;
import java.util.Vector;

import javax.swing.Icon;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A file system the panes browse: a remote site (FtpSite) or the local disk
 * (LocalSite). Holds the identity of the site, its path syntax and the
 * directories visited in it.
 */
public abstract class FileSystemHandle {
	protected static Log log = LogFactory.getLog(FileSystemHandle.class);

	/** 0 remote site, 1 local disk */
	protected byte kind;
	/**
	 * Built on first use by getChildren, dropped by clearCachedListings.
	 */
	protected List children = null;
	public List history = null;
	protected String name = null;
	/**
	 * Unset strings are empty so getDisplayName never prints "null"; the password alone starts as
	 * null.
	 */
	private String host = "";
	private int port = 0;
	private String userName = "";
	private String rawPassword = null;
	private String siteId = "";
	private String rootPath = "";
	private int connectionLimit = 0;
	private int overwriteOption = 0;

	public FileSystemHandle(byte kind) {
		this.kind = kind;
	}

	public final String getHost() {
		return host;
	}

	public final void setHost(String host) {
		this.host = host;
	}

	public final int getPort() {
		return port;
	}

	public final void setPort(int port) {
		this.port = port;
	}

	public final String getUserName() {
		return userName;
	}

	public final void setUserName(String userName) {
		this.userName = userName;
	}

	public final String getRawPassword() {
		return rawPassword;
	}

	public final void setRawPassword(String rawPassword) {
		this.rawPassword = rawPassword;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getSiteId() {
		return siteId;
	}

	public final void setSiteId(String siteId) {
		this.siteId = siteId;
	}

	public final String getRootPath() {
		return rootPath;
	}

	public final void setRootPath(String rootPath) {
		this.rootPath = rootPath;
	}

	/**
	 * Subclasses may give a current path; here it is the root path.
	 */
	public String getPath() {
		return rootPath;
	}

	/** The name shown for the site: its name, else user@host. */
	public String getDisplayName() {
		// A null or empty name falls back to user@host.
		if (name != null && !name.equals(""))
			return name;
		return userName + "@" + host;
	}

	public String getLoginName() {
		return getUserName();
	}

	public String getDescription() {
		return "";
	}

	public Icon getIcon() {
		return AppContext.defaultIcon;
	}

	public String getSeparator() {
		return "/";
	}

	/**
	 * Never returns null; after clearCachedListings a new, empty list is made.
	 */
	public List getChildren() {
		if (children == null)
			children = new Vector();
		return children;
	}

	/** The directories visited on this site, oldest first. */
	public final List getHistory() {
		if (history == null)
			history = new Vector();
		return history;
	}

	/** Puts a visited directory at the end of the history. */
	public final void registerFile(FileEntry dir) {
		// Null is ignored, so callers need not check.
		if (dir == null)
			return;
		List h = getHistory();
		// Removing first keeps each directory once, as decided by FileEntry.equals, and moves a
		// revisited one to the end.
		h.remove(dir);
		h.add(dir);
	}

	/**
	 * Sites with the same id share one set of bookmarks.
	 */
	public final String getBookmarkKey() {
		return getSiteId();
	}

	/** The bookmarked paths of this site (Strings). */
	public final List getBookmarks() {
		return AppSettings.getInstance().getBookmarks(getBookmarkKey());
	}

	public final int getOverwriteOption() {
		return overwriteOption;
	}

	public final void setOverwriteOption(int option) {
		this.overwriteOption = option;
	}

	/** The "file exists" choice of the global options: sizeCompare is the destination's size against the source's: 0 smaller, 1 same, 2 larger. */
	public final int getDefaultFileExists(int sizeCompare, int task) {
		return GlobalOption.getInstance().getFileExistsOption(sizeCompare, task);
	}

	/**
	 * Subclasses may override this to answer per site; the default asks the global options.
	 */
	public int getFileExistsOption(int sizeCompare, int task) {
		return getDefaultFileExists(sizeCompare, task);
	}

	/** @return the choice when a target exists: 0 ask, 1 overwrite, 2 skip, 3 resume, 4 rename; a 'for all' answer first */
	public final int resolveOverwrite(int sizeCompare, int task) {
		// A non-zero option, set when the user answered for all files, wins over the global
		// options until it is reset to 0.
		if (overwriteOption != 0)
			return overwriteOption;
		return getFileExistsOption(sizeCompare, task);
	}

	public final int getDefaultLimit() {
		return connectionLimit;
	}

	public final void setConnectionLimit(int limit) {
		this.connectionLimit = limit;
	}

	/**
	 * Subclasses may override; the default is the limit set here, 0 until set.
	 */
	public int getConcurrentLimit() {
		return getDefaultLimit();
	}

	/**
	 * The next getChildren starts with an empty list, so listings must be read again.
	 */
	public final void clearCachedListings() {
		children = null;
	}
}
