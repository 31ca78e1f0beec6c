/*
 * Represents one file-system entry: either a local java.io.File or a remote path that carries a
 * site handle and no File. Factory methods (fromUserString, fromPath, resolve, child) turn user
 * text into entries. Along the way they strip quotes and scheme prefixes, expand "~", swap
 * separators in normalizePath, join relative names with joinPath and collapse "." and ".." in
 * normalize. FtpFile and FileUtil inputs are handed to those classes. The path, type, date, size
 * and name are cached in fields on first use. The recursive walk and delete share an EntryMonitor
 * that each visited child inherits.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.util.Date;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

/**
 * compareTo orders entries by getName2 alone, while equals compares site ids and paths, so two
 * entries with the same name in different directories compare as 0 yet are not equal.
 */
public class FileEntry implements Comparable {
	public static Log log = LogFactory.getLog(FileEntry.class);

	/**
	 * -1 means the length has not been read yet; getSize then calls getLength, which stores the
	 * real value.
	 */
	protected long size = -1;

	/**
	 * Stays null for remote entries built in child(); most local operations throw
	 * NullPathException when it is null.
	 */
	private File file = null;
	/**
	 * Only consulted while remote is true; getSite returns the local site for local entries
	 * whatever this holds.
	 */
	protected FileSystemHandle site = null;
	/**
	 * Filled by getLastModified or refreshLastModified; isChangedSinceCached compares the disk
	 * time against it.
	 */
	private Date lastModified = null;
	
	/**
	 * Cached base name written by getBaseName and by getName2 for local entries; getName2 returns
	 * it first once set.
	 */
	private String name = null;

	private FileEntry parent = null;
	
	/** If remote file */
	protected boolean remote;
	
	/**
	 * Nothing in this class sets it; when true, equals skips the File comparison and falls back to
	 * path comparison.
	 */
	protected boolean linked = false;

	/** 0: unknown, 1: file, 2: directory. Cache for the file status. */
	protected short fileType = 0;
	
	/** full path, if child, it is the path string */
	protected String path;
	
	/**
	 * Local site id plus a colon, captured once at class load; toUri emits this form and
	 * fromUserString and isFileUrl recognize it, so toString output can be parsed back into an
	 * entry.
	 */
	private static String prefix = LocalSite.getLocalSiteId() + ":";

	/**
	 * Read once at class load and used only by equals; the rest of the class asks DesktopOpener
	 * each time.
	 */
	private static final boolean windows = DesktopOpener.isWindows ();

	/**
	 * walk and delete copy this onto each child before recursing into it, so one monitor sees the
	 * whole tree.
	 */
	protected EntryMonitor monitor = null;

	public final void setSite(FileSystemHandle site) {
	    this.site = site;
	}

	public final void setMonitor(EntryMonitor monitor) {
	    this.monitor = monitor;
	}

	public final EntryMonitor getMonitor() {
	    return monitor;
	}

	/**
	 * equals relies on this to compare sites, so local entries always compare under the same local
	 * site.
	 */
	public final FileSystemHandle getSite() {
		if (remote)
			return site;
		else
			return LocalSite.getInstance();
	}

	public final void setParent(FileEntry parent) {
	    this.parent = parent;
	}

	public final FileEntry getParent() {
	   return parent;
	}

	/**
	 * Leaves file, path and site unset; child() uses it for remote entries and fills the fields
	 * directly.
	 */
	protected FileEntry () {
	}

	/**
	 * On Windows a path containing '*' is kept exactly as given instead of being canonicalized; if
	 * canonicalization throws, the raw path is kept without logging. fileType is probed once here
	 * and stays 0 when the path is neither file nor directory, for example when it does not exist.
	 */
	private FileEntry(String path) {
		file = new File(path);

		if (DesktopOpener.isWindows() && path.indexOf('*') >= 0) {
		    this.path = path;
		} else {
    		// the path should be in the canonical format
    		try {
    			this.path = file.getCanonicalPath();
    		} catch (IOException e) {
    			this.path = path;
    		}
		}

		if (file.isFile())
		    fileType = 1;
		else if (file.isDirectory())
		    fileType = 2;
	}

	/**
	 * Unlike the path constructor, an IOException here falls back to the absolute path and is
	 * logged.
	 */
	protected FileEntry(File file) {
		this.file = file;
		// the path should be in the canonical format
		try {
			path = this.file.getCanonicalPath();
		} catch (IOException e) {
			path = this.file.getAbsolutePath();
			log.error(e);
		}

		if (this.file.isFile())
		    fileType = 1;
		else if (this.file.isDirectory())
		    fileType = 2;
	}
	
	/**
	 * An existing, non-special path becomes a plain File-backed entry; anything else goes through
	 * FileUtil.fromString and is returned only when exists2 confirms it, otherwise null.
	 */
	public static FileEntry fromPath(String path) {
		File f;
		if ((f = new File(path)).exists() && !FileUtil.isSpecial(path))
			return fromFile(f);
		else {
			FileUtil fe;
			if ((fe = FileUtil.fromString(path)).exists2())
				return fe;
			else
				return null;
		}
	}

	/**
	 * Returns null for a null base, or when ".." would climb above the root. Example with a
	 * backslash separator: base "C:\work\src", path "..\lib" is joined to "C:\work\src\..\lib",
	 * and normalize keeps the root "C:" and the segments work and lib, giving "C:\work\lib". The
	 * result then goes through fromPath, so it must exist.
	 */
	public static FileEntry resolve(FileEntry base, String path) {
		if (base == null)
			return null;

		String s1 = normalizePath (path);

		if (DateParser.isAbsolute(s1)) {
			// A Windows root-relative path such as "\tmp" has no drive, so the base entry's drive
			// or UNC share root is put in front.
			if (DesktopOpener.isWindows() && s1.startsWith("\\")) {
				String d0;
				if ((d0 = getDriveRoot (s1)) == null) {
					String d1;
					if ((d1 = base.getRootPrefix ()) != null)
						s1 = d1 + s1;
				}
			}
		} else
			s1 = joinWithSystemSeparator(base.getCanonicalPath(), s1);

		String s2;
		if ((s2 = FileEntry.normalize(s1, LocalSite.getInstance().getSeparator())) == null)
			return null;
		else
			return FileEntry.fromPath (s2);
	}
	
	public static FileEntry fromFile(File file) {
		if (file == null)
			return null;
		else
			return new FileEntry(file);
	}

	public static FileEntry fromUserString(String filePath) {
	    if (filePath == null)
	        return null;

    	int l = filePath.length ();

    	// Requires at least two characters, so a lone quote is kept; a pair of empty quotes leaves
    	// length 0 and yields null.
    	if (l >= 2 && filePath.charAt (0) == '"' && filePath.charAt (l - 1) == '"') {
        	filePath = filePath.substring (1, l - 1);
        	l -= 2;
    	}

    	if (l == 0)
    		return null;

    	if (filePath.startsWith("ftp://"))
    		return FtpFile.fromPath (filePath);
        else if (filePath.startsWith("file://")) {
        	filePath = filePath.substring("file://".length());
        	if (filePath.length() == 0)
        	    return null;
        } else if (filePath.startsWith (prefix)) {
        	filePath = filePath.substring(prefix.length());
        	if (filePath.length() == 0)
        	    return null;
        } else if (filePath.charAt (0) == ':') {
        	filePath = filePath.substring(1);
        	l--;
        	if (l == 0)
        	    return null;
        }

    	String s1 = normalizePath(filePath);
    	// A root-relative Windows path takes its drive from the process working directory
    	// ("user.dir").
    	if (DesktopOpener.isWindows() && s1.startsWith("\\")) {
			String d0;
			if ((d0 = getDriveRoot (s1)) == null) {
				String d1;
				if ((d1 = getDriveRoot (System.getProperty ("user.dir"))) != null)
					s1 = d1 + s1;
			}
    	}

    	String s2;
		if ((s2 = FileEntry.normalize(s1, LocalSite
				.getInstance().getSeparator())) != null)
			return new FileEntry (s2);
		else
	        return null;
	}
	
	/** Splits the server part from the URL, stores the path and sets the home of the FTP site. */
	protected final boolean attachToSite(String url0, String uri) {
		if (site == null) {
			log.error("#11 Site not created!");
			return false;
		}

		if (!url0.startsWith(uri))
			return false;

		String url = url0.substring (uri.length());

		int i;

		if ((i = url.indexOf('/')) == 0)
			return false;
		String server;

		if (i > 0) {
			server = url.substring(0, i);
			path = url.substring(i);
			// normalize returns null when ".." climbs above "/", leaving path null.
			path = normalize(path, "/");
		}
		else {
			server = url;
			path = "";
		}
		if (site instanceof FtpSite) try {
			((FtpSite) site).setUrl(uri + server);
		} catch (MalformedURLException e) {
			log.error(e);
		} else
			log.error("#12 The site is not a FTP site!");

		return true;
	}

	/**
	 * FtpFile and FileUtil parents are delegated first. URL names and file-style names ignore the
	 * parent entirely. Otherwise a null parent gives null, a remote parent yields a File-less
	 * remote entry, and a local parent resolves like resolve() but without any existence check.
	 */
	public static FileEntry child(FileEntry parent, String name) {
	    if (name == null)
	        return null;

		if (parent instanceof FtpFile)
			return FtpFile.resolve ((FtpFile) parent, name);
		if (parent instanceof FileUtil)
			return FileUtil.resolve ((FileUtil) parent, name, false);

    	int l = name.length ();

    	if (l >= 2 && name.charAt (0) == '"' && name.charAt (l - 1) == '"') {
        	name = name.substring (1, l - 1);
        	l -= 2;
    	}

    	if (l == 0)
    		return null;

    	if (isUrl(name))
    		return fromUserString(normalize(name, "/"));
        else if (isFileUrl (name))
        	return fromUserString (name);
    	else {
    	    if (parent == null)
    	        return null;

    		if (parent.remote) {
    			ErrorLog.setEnabled (false);
    				FileEntry child = new FileEntry();

            		child.remote = true;
            		child.site = parent.site;
            		if (DateParser.isAbsolute (name)) {
            			child.path = FileEntry.normalize(name, "/");
            		} else {
            			// Example: parent "/pub" and name "a/../b" join to "/pub/a/../b", which
            			// normalizes to "/pub/b"; the result may be null if ".." passes the root.
            			child.path = FileEntry.normalize (FileEntry.joinPath (parent.getCanonicalPath (), name, '/'), "/");
            		}
    			return child;
    		} else {
        		String s1 = normalizePath(name);

        		if (DateParser.isAbsolute (s1)) {
        			if (DesktopOpener.isWindows() && s1.startsWith("\\")) {
        				String d0;
        				if ((d0 = getDriveRoot (s1)) == null) {
        					String d1;
        					if ((d1 = parent.getRootPrefix ()) != null)
        						s1 = d1 + s1;
        				}
        			}
        		} else
        			s1 = joinWithSystemSeparator (parent.getCanonicalPath (), s1);

        		String s2;
        		if ((s2 = FileEntry.normalize(s1, LocalSite
        				.getInstance().getSeparator())) == null)
        			return null;
        		else
        			return new FileEntry (s2);
    		}
    	}
	}

	public final File getLocalFile() {
		if (this.isLocal())
			return file;
		return null;
	}

	/**
	 * On Windows the root is this entry's drive or UNC root plus a backslash, for example "C:"
	 * becomes "C:\".
	 */
	public FileEntry getRoot() {
	    if (DesktopOpener.isWindows())
	        return new FileEntry(getRootPrefix() + "\\");
	    else
	        return new FileEntry("/");
	}

	public String getSeparator() {
	    return File.separator;
	}

	public char getSeparatorChar() {
	    return File.separatorChar;
	}

	/**
	 * Always null off Windows, so callers only prepend a root on Windows.
	 */
	private String getRootPrefix () {
	    if (DesktopOpener.isWindows())
	        return getDriveRoot (path);
	    else
	        return null;
	}

	/**
	 * For a UNC path "\\server\share\dir" this returns "\\server\share", but "\\server\share" with
	 * no further backslash gives null. For "c:\x" it returns "C:", uppercased; a non-letter drive
	 * gives null.
	 */
	private static String getDriveRoot (String s) {
		if (s == null || s.length () < 2)
			return null;

		String p;

		if (s.charAt (0) == '\\' && s.charAt (1) == '\\') {
			int i, j;
			if ((i = s.indexOf ('\\', 2)) >= 0 && (j = s.indexOf ('\\', i + 1)) >= 0)
				p = s.substring (0, j);
			else
				return null;
		} else {
			if (s.charAt (1) != ':')
				return null;
			p = s.substring (0, 2).toUpperCase();
			char d;
			if ((d = p.charAt(0)) < 'A' || d > 'Z')
				return null;
		}
		return p;
	}

	/**
	 * Strips a known scheme (forcing "/" as separator) or, on Windows, a drive or UNC root, then
	 * rebuilds the path from the remaining segments. Every character of sep acts as a delimiter,
	 * so doubled separators and a trailing separator disappear. A prefix-free result always starts
	 * with sep, so "a/b" becomes "/a/b", and an empty result is just the prefix plus sep.
	 */
	protected static String normalize(String url, String sep) {
		String url0 = null;

		if (url.startsWith("http://")) {
			url0 = "http://";
			sep = "/";
		} else if (url.startsWith("https://")) {
			url0 = "https://";
			sep = "/";
		} else if (url.startsWith("ftp://")) {
			url0 = "ftp://";
			sep = "/";
		} else if (url.startsWith("ssh://")) {
			url0 = "ssh://";
			sep = "/";
		} else if (DesktopOpener.isWindows())
			url0 = getDriveRoot (url);

		if (url0 != null)
			url = url.substring(url0.length());

		if (sep == null)
			sep = LocalSite.getInstance().getSeparator();

		StringTokenizer st = new StringTokenizer(url, sep);
		String[] sa = new String[st.countTokens()];
		int l = 0;
		String p;
		for (int i = 0; i < sa.length; i++) {
			p = st.nextToken();
			// ".." with nothing left to pop means the path climbs above its root; null signals
			// that to every caller.
			if (p.equals(".."))
				if (l > 0)
					l--;
				else
					return null;
			else if (!p.equals("."))
				sa[l++] = p;
		}
		TextBuilder sb = new TextBuilder(256);
		if (url0 != null)
			sb.append(url0);
		if (l == 0)
			sb.append(sep);
		else
			for (int i = 0; i < l; i++) {
				if (!sb.toString().endsWith(sep))
					sb.append(sep);
				sb.append(sa[i]);
			}
		return sb.toString();
	}

	/**
	 * URLs are returned untouched. "~" and "~/" become the user home and "~/x" is joined under it,
	 * while "~user" is left alone. On Windows "//d/data/x" becomes "d:\data/x", and the final swap
	 * of the foreign separator gives "d:\data\x". The drive conversion needs a lowercase letter.
	 */
	private static String normalizePath (String fileSpec) {
		if (isUrl (fileSpec))
			return fileSpec;

	    if (fileSpec.equals ("~") || fileSpec.equals ("~/"))
	        fileSpec = DateParser.getUserHome ();
	    else if (fileSpec.startsWith ("~/"))
	        fileSpec = joinWithSystemSeparator (DateParser.getUserHome (), fileSpec.substring (2));

	    if (DesktopOpener.isWindows() &&
	    		fileSpec.length () >= 4 &&
	    		fileSpec.charAt (0) == '/' && fileSpec.charAt (1) == '/' &&
	    		fileSpec.charAt (3) == '/') {
	    	char ch;
	    	if ((ch = fileSpec.charAt (2)) >= 'a' && ch <= 'z')
	    		fileSpec = ch + ":\\" + fileSpec.substring (4);
	    }

	    return fileSpec.replace(LocalSite.getSeparatorChar() == '/' ?
				'\\' : '/', LocalSite.getSeparatorChar());
	}

	public static boolean isUrl(String name) {
		if (name.startsWith("http://"))
			return true;
		else if (name.startsWith("https://"))
			return true;
		else if (name.startsWith("ftp://"))
			return true;
		else if (name.startsWith("ssh://"))
			return true;
		else
			return false;
	}

    public static boolean isFileUrl(String name) {
        if (name.startsWith("file://"))
            return true;
        else if (name.startsWith(prefix))
            return true;
        // on Linux, file names could start with :
        else if (name.length() > 0 && name.charAt(0) == ':')
            return true;
        else
            return false;
    }


	private static String joinWithSystemSeparator (String dir, String child) {
		return joinPath(dir, child, LocalSite.getSeparatorChar());
	}

	/**
	 * Puts exactly one separator at the join when either side has one: "/a"+"b" and "/a/"+"/b"
	 * both give "/a/b". If either side is empty the strings are simply concatenated. Only one
	 * duplicate is removed, so "/a/"+"//b" gives "/a//b".
	 */
	public static String joinPath(String dir, String child, char separator) {
		int k = dir.length();
		String name;
		if (k <= 0 || child.length() <= 0)
			name = dir + child;
		else {
			char ch;
			if ((ch = dir.charAt(k - 1)) == separator || child.charAt(0) == separator) {
				if (ch == separator && child.charAt(0) == separator) {
					name = dir + child.substring(1);
				} else
					name = dir + child;
			} else
				name = dir + separator + child;
		}
		return name;
	}

	/**
	 * Lazily fills path from the File for local entries, and reports a blank remote path as "/"
	 * and stores it. Unlike getCanonicalPath, any failure is rethrown unchanged through
	 * sneakyThrow rather than falling back.
	 */
	public String getPath() throws IOException {
		try {
			if (path == null)
			{
			    if (!remote)
			    	if (file != null)
						path = file.getCanonicalPath();
					else
						log.error ("Failed to get the local file!");
			}
			else if (remote && path.trim().equals(""))
				path = "/";

			return path;
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	@return Return the canonical file path. The file path may not exist, especially in remote cases.
	*/
	public synchronized String getCanonicalPath() {
		if (path == null) {
		    if (!remote) {
		    	if (this.file != null) {
			        try {
			            path = file.getCanonicalPath();
			        } catch (IOException e) {
			            log.error(e);
			            path = file.getAbsolutePath();
			        }
		    	} else
		    		log.error ("Failed to get the local file!");
		    }
		} else if (remote && path.trim().equals(""))
			path = "/";

		return path;
	}

	public final synchronized void setPathIfEmpty(String path) {
	    if (this.path == null || this.path.equals(""))
	        this.path = path;
	}

	/**
	 * Both flags are ignored here; the result is always the local site id, ':' and the canonical
	 * path.
	 */
	public String toUri(boolean urlMustReturn, boolean withId) {
		return LocalSite.getLocalSiteId () + ':' + getCanonicalPath ();
	}

	/**
	 * A remote entry without a site logs a warning and yields "", which equals then compares like
	 * any other id.
	 */
	public final String getSiteId() {
		if (remote) {
			if (site == null) {
				ErrorLog.warn ("Site is null, object id: " + this);
				return "";
			} else
				return site.getSiteId();
		} else
			return LocalSite.getLocalSiteId();
	}

	public final boolean isLocal() {
		return !remote;
	}

	public final boolean isRemote() {
		return remote;
	}

	public final boolean isLinked() {
		return linked;
	}

	/**
	 * With a File, the name comes from the file chooser's FileSystemView display name, which may
	 * differ from the raw file name. Without one, the last path segment is used and cached.
	 */
	public final String getBaseName() {
		if (!remote) {
			String name;
			if (file != null)
	            return AppContext.getInstance().getFileChooser().getFileSystemView().getSystemDisplayName(file);
	        else if (path != null) {
	            int i;
	            if ((i = path.lastIndexOf(LocalSite.getInstance().getSeparator())) >= 0) {
	                name = path.substring(i + 1);
	                this.name = name;
	                return this.name;
	            } else
	                return "";
	        } else
	            return "";
		} else
			return getName2();
	}

    /**
     * Remote names split on the site separator, or '/' without a site, and are not cached. A local
     * name is cached from the File or from the last path segment, and null is returned when no
     * separator is found.
     */
    public String getName2() {
        if (name != null)
            return name;
        else if (remote) {
            int i;
            if (site == null)
                i = path.lastIndexOf("/");
            else
                i = path.lastIndexOf(site.getSeparator());

           if (i >= 0)
           {
               String name = path.substring(i + 1);
               return name;
           }
           else
           {
               return path;
           }
       } else if (file != null) {
    	   name = file.getName();
    	   return name;
       } else {
            int i;
            if (path != null && (i = path.lastIndexOf(LocalSite.getInstance().getSeparator())) >= 0) {
                name = path.substring(i + 1);
                return name;
            } else
                return null;
       }
    }

	/**
	 * On Unix or Mac a doubled leading slash is reduced to one, for example "//tmp/x" becomes
	 * "/tmp/x".
	 */
	public String getAbsolutePath() {
	    if (remote)
	        return getCanonicalPath();
	    else if (file != null) {
	    	String s = file.getAbsolutePath();
	    	if (DesktopOpener.isUnixOrMac()) {
	    		// strip a doubled leading slash
	    		if (s.startsWith("//"))
	    			s = s.substring(1);
	    	}
	    	return s;
	    } else
	        return null;
	}

	/**
	 * Remote results: "/" gives null, "/a" gives "/", "/a/b" gives "/a", and a path without '/'
	 * gives null. Local entries use File.getParent.
	 */
	public final String getParentPath () {
		if (remote) {
    		if (path.equals ("/"))
    			return null;

    		int i;
    		if ((i = path.lastIndexOf('/')) < 0)
    			return null;
    		else if (i == 0)
    			return "/";
    		else
    			return path.substring(0, i);
		} else if (this.file != null) {
			return file.getParent ();
		} else
			return null;
	}

	/**
	 * Needs a File, so remote entries always get null. The parent is built through the path
	 * constructor and is therefore canonicalized and type-probed.
	 */
	public FileEntry getParentFile() {
        if (getCanonicalPath() == null || path.equals("/"))
            return null;
        else {
            String s;
    		if (this.file != null && (s = this.file.getParent()) != null) {
    		    FileEntry fe = new FileEntry(s);
    		    return fe;
    		} else
    		    return null;
		}
	}

    /**
     * Remote entries are reported as existing without any check.
     */
    public boolean exists2() {
	    if (isLocal()) {
	        if (file == null)
	        	throw new NullPathException ();
	        return file.exists();
	    } else
	    	return true;
	}

    /** try to create a non-existed file. */
	public boolean createNewFile () throws IOException {
	    if (isLocal()) {
	        if (file == null)
	        	throw new NullPathException ();
	        return file.createNewFile ();
	    } else
	    	throw new NullPathException ();
	}

	public boolean canWrite() {
	    if (file == null)
	    	throw new NullPathException ();
	    return file.canWrite();
	}

	/**
	 * Only acts on Windows versions before Vista, running attrib +H from the parent directory with
	 * this entry as the file argument; elsewhere it returns false and changes nothing.
	 */
	public final boolean hide () {
	    if (file == null)
	    	throw new NullPathException ();
		if (DesktopOpener.isWindowsPreVista ()) {
	    	FileEntry p = getParentFile ();
			return DialogUtil.runCommand("attrib +H %file /S /D", p == null ? null :p.getLocalFile (), new FileEntry[] {this});
		} else
			return false;
	}

	public boolean isHidden () {
	    if (file == null)
	    	throw new NullPathException ();

		return file.isHidden();
	}

	/**
	 * Only a positive probe is cached, so a missing file is re-checked on every call, while a
	 * cached 2 answers false without touching the disk.
	 */
	public boolean isFile() {
	    if (fileType == 1)
	        return true;
	    else if (fileType == 0) {
    		if (file == null)
    			throw new NullPathException ();

            if (file.isFile())
            {
                fileType = 1;
                return true;
            }
            else
                return false;
	    } else
	        return false;
	}

	/**
	 * Mirrors isFile: a cached 1 answers false immediately, and only a positive probe is stored.
	 */
	public boolean isDirectory() {
	    if (fileType == 2)
	        return true;
	    else if (fileType == 0) {
    		if (file == null)
    			throw new NullPathException ();

            if (file.isDirectory())
            {
                fileType = 2;
                return true;
            }
            else
                return false;
	    } else
	        return false;
	}

	/**
	 * True when the absolute and canonical paths differ, as with symbolic links or ".." segments,
	 * and also when canonicalization throws. walk and delete skip descending in that case, so
	 * linked directories are not followed.
	 */
	public boolean isNonCanonical() {
	    if (file == null)
	    	throw new NullPathException ();

		try {
			if (!getAbsolutePath().equals(file.getCanonicalPath()))
				return true;
			else
				return false;
		} catch (IOException e) {
			return true;
		}
	}

	/**
	 * After the first read the cached value wins even if the file changes; File.lastModified gives
	 * 0 for a missing file, which becomes the epoch date.
	 */
	public Date getLastModified() {
		if (lastModified != null)
			return lastModified;
		else if (file != null) {
			lastModified = new Date(file.lastModified());
			return lastModified;
		} else
	    	throw new NullPathException ();
	}

	public boolean setLastModified(Date date) {
		if (file != null)
			return file.setLastModified(date.getTime());
		else
			throw new NullPathException ();
	}

	/**
	 * Also true when nothing was cached yet, because Date.equals(null) is false.
	 */
	public final boolean isChangedSinceCached() {
    	if (file == null)
    		throw new NullPathException ();

    	if (!(new Date(file.lastModified()).equals(lastModified)))
			return true;
		else
			return false;
	}

	public final void refreshLastModified() {
    	if (file == null)
    		throw new NullPathException ();

		lastModified = new Date(file.lastModified());
	}

	/**
	 * Always rereads from disk and refreshes the cached size, whereas getSize reuses it.
	 */
	public long getLength() {
    	if (file == null)
    		throw new NullPathException ();

		size = file.length();
		return size;
	}

	public final long getSize() {
		if (size < 0)
    		return getLength();
    	else
    		return size;
	}

	/**
	Make a directory and parent directories if necessary.
	*/
	public boolean makeDirectory(HashCodeHelper id) {
    	if (file == null)
    		throw new NullPathException ();

    	FileEntry p;
		if ((p = getParentFile ()) != null)
			if (p.exists2 ())
				return file.mkdir();
		    else if (p.makeDirectory(id) && this.file.mkdir())
		        return true;
		    else
		        return false;
		else
			return file.mkdir();
	}

	public boolean mkdirs() {
    	if (file == null)
    		throw new NullPathException ();

		return file.mkdirs();
	}

	public boolean renameTo (FileEntry nfe) {
		if (file != null && nfe.file != null)
			return file.renameTo (nfe.file);
		else
			throw new NullPathException ();
	}

	/**
	 * For FtpFile an empty listing returns null rather than an empty array; other remote entries
	 * always get null.
	 */
	public String[] list() {
		if (this instanceof FtpFile) {
			FileEntry[] fa;
			if ((fa = listChildren()) == null)
				return null;
			else if (fa.length == 0)
				return null;
			else {
				String[] sa = new String[fa.length];
				for (int i = 0; i < fa.length; i++)
					sa[i] = fa[i].getName2();
				return sa;
			}
		} else if (remote)
			return null;
    	else if (file == null)
    		throw new NullPathException ();
		else
			return file.list();
	}

	/**
	 * Local children are built by appending the separator and each name to the canonical path and
	 * passing the result through the path constructor, so each child is canonicalized and
	 * type-probed. Remote listings are timed and logged at debug level.
	 */
	public FileEntry[] listFiles() {
	    if (!isDirectory())
	        return null;
		else if (remote) {
			String msg = "list Files ";
			long t1 = System.currentTimeMillis();
			FileEntry[] res = this.listChildren ();
			long t2 = System.currentTimeMillis();
			log.debug (msg + (t2 - t1) + " ms " + this);

			return res;
		} else if (file == null)
    		throw new NullPathException ();

		String[] sa = file.list();

		if (sa == null)
			return null;

		TextBuilder sb = new TextBuilder();

		String path = getCanonicalPath();
		FileEntry[] fa = new FileEntry[sa.length];

		for (int i = 0; i < sa.length; i++) {
			// Resets the shared builder so one instance is reused for every child.
			sb.length = 0;
			sb.append(path);
			sb.append(LocalSite.getInstance().getSeparator());
			sb.append(sa[i]);
			fa[i] = new FileEntry(sb.toString ());
		}

		return fa;
	}

	/**
	 * The File check comes before the remote check, so a remote entry without a File throws rather
	 * than returning null. A null filter lists everything.
	 */
	public final FileEntry[] listFiles (final FilenameFilter filter) {
        if (file == null)
    		throw new NullPathException ();
        else if (remote)
            return null;
		File[] fs;
		if (filter == null)
			fs = file.listFiles ();
		else
			fs = file.listFiles (filter);

		if (fs != null) {
			FileEntry[] fe = new FileEntry[fs.length];
			for (int i = 0; i < fe.length; i++) {
				fe[i] = FileEntry.fromFile (fs[i]);
			}
	        return fe;
		} else
			return null;
	}

	public String getUrl() {
		throw new RuntimeException("Not implemented!");
	}

	public String getUri() {
		throw new RuntimeException("Not implemented!");
	}

	/**
	 * In this class a remote entry reaches listFiles(filter) and gets null or an exception; only
	 * local directories list here.
	 */
	public FileEntry[] listChildren() {
	    return listFiles((FilenameFilter) null);
	}

	public FileEntry[] listTree(boolean getAllTree, boolean tolerateError) {
		throw new RuntimeException("Not implemented!");
	}

	public boolean transfer(Map args, MetadataUpdater uploadTask, boolean allowFolderStructure, boolean notLineBreak) {
		throw new RuntimeException("Not implemented!");
	}

	public boolean download(AclProvider acl, boolean verifyCheckSum) {
		throw new RuntimeException("Not implemented!");
	}

	/**
	 * Depth is incremented on entry and children are visited before this entry is offered to
	 * option.accept. Example: maxDepth 2 from depth 0 descends from the start entry at depth 1,
	 * while its children at depth 2 are tested but not descended. Unlike delete, a monitor must be
	 * set before walking a directory with children. The return value reflects only this entry's
	 * acceptance.
	 */
	public boolean walk(FileSink dest, int depth, SearchOptions option) {
		if (file == null)
    		throw new NullPathException();
		depth++;
		FileEntry[] fa;
		if (depth < option.getMaxDepth() && isDirectory() && !isNonCanonical() &&
				(fa = this.listFiles ()) != null) {
			for (int i = 0; i < fa.length; i++) {
				monitor.onEntry (this);
				fa[i].monitor = monitor;
	 			fa[i].walk(dest, depth, option);
			}
		}

		if (option.accept(this)) {
			dest.add(this);
			return true;
		} else
			return false;
	}

	/**
	 * Deletes children depth-first and stops at the first failing child, reporting it and leaving
	 * the rest in place. A ProgressDialog monitor additionally gets a translated ok or Error line
	 * per entry.
	 */
	public boolean delete() {
		if (file == null)
    		throw new NullPathException();

		FileEntry[] fa;

		// links are not listed, so deleting a link does not delete its target's content
		if (isDirectory() && !isNonCanonical() && (fa = this.listFiles ()) != null) {
			for (int i = 0; i < fa.length; i++) {
				if (monitor != null) {
					monitor.onEntry (this);
					fa[i].monitor = monitor;
				}
				boolean ok;
				if (!(ok = fa[i].delete())) {
					AppContext.getInstance().getLogger(null).reportInfo("Failed to delete " + fa[i].getAbsolutePath ());
					return false;
				}
			}
		}

		boolean ok = file.delete();
		if (monitor instanceof ProgressDialog)
		    if (ok)
		        ((ProgressDialog) monitor).log (StringUtil.tran ("ok") + " " + this.getCanonicalPath ());
		    else
		        ((ProgressDialog) monitor).log(StringUtil.tran ("Error") + " " + this.getCanonicalPath ());

		return ok;
	}

	/**
	 * Throws for File-less remote entries, so those cannot be used as hash keys.
	 */
	public int hashCode () {
		if (file == null)
			throw new NullPathException ();
		else
			return file.hashCode ();
	}

    /**
     * Site ids must match first. Local, unlinked entries then compare by File. Others compare by
     * canonical path, then absolute path when both canonical paths are null, and finally by raw
     * path, case-insensitively only for local entries on Windows.
     */
    public boolean equals(Object o) {
    	if (this == o)
    		return true;

    	if (!(o instanceof FileEntry))
        	return false;

		FileEntry fe0 = (FileEntry) o;

		String s0 = fe0.getSiteId ();
		String s1 = getSiteId ();

		String p0 = fe0.getSite().getSiteId();
		String p1 = getSite().getSiteId();

		if (p0 == null) {
			if (p1 != null)
				return false;
		} else if (!p0.equals(p1))
			return false;

		if (s0 == null) {
			if (s1 != null)
				return false;
		} else if (!s0.equals(s1))
			return false;

		if (!fe0.remote && !fe0.linked && !remote && !linked) {
			if (fe0.getLocalFile().equals(getLocalFile()))
				return true;
			else
				return false;
		}

    	if (fe0.getCanonicalPath() == null) {
	    	if (getCanonicalPath() == null && fe0.getAbsolutePath().equals(getAbsolutePath()))
	    		return true;
    	} else if (fe0.getCanonicalPath().equals(getCanonicalPath()))
	    	return true;

	   	if (fe0.path == null || path == null)
	       	return false;

        if (windows && !remote)
        	return fe0.path.equalsIgnoreCase(path);
        else
        	return fe0.path.equals (path);
    }

    public String toString() {
    	return toUri (false, true);
    }

	/**
	 * Every failure, including the NullPathException for remote entries, is rethrown unchanged
	 * through sneakyThrow.
	 */
	public InputStream openInputStream() throws FileNotFoundException
    {
		try {
	    	if (remote)
	    		throw new NullPathException();
	    	if (file == null)
	        	throw new NullPathException ();

	        return new FileInputStream(file);
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
    }

	public OutputStream openOutputStream() throws FileNotFoundException {
   		if (remote)
    		throw new NullPathException();
		else if (file != null)
			return new FileOutputStream(file);
		else
        	throw new NullPathException ();
	}

	/**
	 * notLineBreak is ignored; the stream truncates exactly as openOutputStream() does.
	 */
	public OutputStream openOutputStream(boolean notLineBreak) throws FileNotFoundException {
   		if (remote)
    		throw new NullPathException();
		else if(file != null)
			return new FileOutputStream(file, false);
		else
			throw new NullPathException();
	}

	/** @return A string of 9 chars, or an empty string. */
	public String getPermissions() {
		String permissions = "";
		if (isLocal() && DesktopOpener.isUnixOrMac()) {
    	    String[] args = {"ls", "-ld", getCanonicalPath()};
    	    try {
    	    	Process process = Runtime.getRuntime().exec(args);
    	    	BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
    	    	String s;
    	    	if ((s = br.readLine()) != null) {
    	    		permissions = s.substring(1, 10);
    	    		if (permissions.length() != 9) {
    	    			log.error("#5 File permisison is not correct in Unix: got permission string: " + permissions);
    	    			permissions = "";
    	    		}
    	    		br.close();
    	    		process.getInputStream().close();
    	    		process.getOutputStream().close();
    	    		process.getErrorStream().close();
    	    	}
    	    } catch (Throwable e) {
    	    	log.error(e);
    	    }
		}

		return permissions;
	}

	/**
	 * Each of the nine positions contributes one bit from 256 down to 1. For example "rwxr-xr-x"
	 * gives 256+128+64+32+8+4+1 = 493, which is octal 755. Letters such as 's' or 't' add nothing,
	 * and a string that is not 9 characters long logs an error and yields 0.
	 */
	public static int parsePermissions(String ss) {
	    int i = 0;
	    if (ss.length() == 9) {
		    if (ss.charAt(0) == 'r')
		        i += 256;
		    if (ss.charAt(1) == 'w')
		        i += 128;
		    if (ss.charAt(2) == 'x')
		        i += 64;
		    if (ss.charAt(3) == 'r')
		        i += 32;
		    if (ss.charAt(4) == 'w')
		        i += 16;
		    if (ss.charAt(5) == 'x')
		        i += 8;
		    if (ss.charAt(6) == 'r')
		        i += 4;
		    if (ss.charAt(7) == 'w')
		        i += 2;
		    if (ss.charAt(8) == 'x')
		        i += 1;
	    } else
	        log.error("#6 Permission string error, received permission: " + ss);
	    return i;
	}

	/**
	 * The value is passed to chmod in octal, for example 493 becomes "755". The process streams
	 * are closed before waiting, and a non-zero exit code or an exception is logged, not thrown.
	 */
	public final void setPermissions(int p) {
	    // don't set when permission is empty that's chmod 000, no way!
		if (p != 0 && isLocal() && DesktopOpener.isUnixOrMac()) {
		    String ps = Integer.toString(p, 8);
			String[] args = new String[3];
		    args[0] = "chmod";
		    args[1] = ps;
		    args[2] = getCanonicalPath();
		    try {
		    	Process process = Runtime.getRuntime().exec(args);
		    	process.getInputStream().close();
		    	process.getOutputStream().close();
		    	process.getErrorStream().close();
		    	int ecode = process.waitFor();
		    	if (ecode != 0)
		    	    log.error("setPermissions exitCode = " + ecode);
		    } catch (Throwable e) {
		    	log.error(e);
		    }
		}
	}

	/**
	 * Throws ClassCastException for non-FileEntry arguments.
	 */
	public final int compareTo(Object o) {
        return getName2().compareTo(((FileEntry) o).getName2());
    }

	/** Rethrows any throwable, including checked ones, without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Because of generic erasure the cast is never checked, so checked exceptions escape
		// undeclared. The return type lets callers write "throw sneakyThrow(e)" so the compiler
		// sees the method end, though it never returns.
		throw (T) thrown;
	}
}
