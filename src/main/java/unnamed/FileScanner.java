package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Lists a directory tree for a directory sync: every file and folder under the
 * root whose name passes the include and exclude patterns (wildcards).
 */
public class FileScanner {
	private static Log log = LogFactory.getLog(FileScanner.class);

	private SyncTask task;
	private FilePanel panel;
	private String separator;
	private WildcardMatcher[] includes = new WildcardMatcher[0];
	private WildcardMatcher[] excludes = new WildcardMatcher[0];
	public List entries = new ArrayList();
	public ListingListener reporter;
	private FileEntry root;
	private FtpSession session;

	public FileScanner(SyncTask task, FilePanel panel, String separator, ListingListener reporter) {
		this.task = task;
		this.panel = panel;
		this.separator = separator;
		this.reporter = reporter;
	}

	public final void setIncludePatterns(String[] patterns) {
		this.includes = toMatchers(patterns);
	}

	public final void setExcludePatterns(String[] patterns) {
		this.excludes = toMatchers(patterns);
	}

	private static WildcardMatcher[] toMatchers(String[] patterns) {
		if (patterns == null)
			return new WildcardMatcher[0];
		WildcardMatcher[] m = new WildcardMatcher[patterns.length];
		for (int i = 0; i < patterns.length; i++)
			m[i] = new WildcardMatcher(patterns[i]);
		return m;
	}

	/**
	 * Adds the entries under dir to the list, recursing into folders.
	 * @param nested false for the root of the scan
	 */
	public final void scan(FileEntry dir, String separator, boolean nested) {
		if (task.isCancelled())
			return;
		if (reporter != null && !nested)
			reporter.reportDebug("Scanning " + dir.getAbsolutePath());
		if (!nested) {
			root = dir;
			// a remote root lists through a session of its site, owned by no pane (an owned session shows its listings)
			session = dir instanceof FtpFile ? FtpSession.openSession((FtpFile) dir, null) : null;
		}
		if (session != null)
			((FtpFile) dir).setSession(session);
		FileEntry[] fa = dir.listFiles();
		for (int i = 0; fa != null && i < fa.length && !task.isCancelled(); i++) {
			// the patterns (e.g. **/**) are matched against the path below the root: /name, /sub/name
			String name = separator + FileUtils.getRelativePath(root, fa[i]);
			if (matchesAny(excludes, name))
				continue;
			if (fa[i].isDirectory()) {
				if (task.isIgnoreSubDirectories())
					continue;
				entries.add(fa[i]);
				scan(fa[i], separator, true);
			} else if (includes.length == 0 || matchesAny(includes, name)) {
				entries.add(fa[i]);
			}
		}
		if (!nested && session != null)
			session.unlock();
	}

	private static boolean matchesAny(WildcardMatcher[] matchers, String name) {
		for (int i = 0; i < matchers.length; i++)
			if (matchers[i].matches(name))
				return true;
		return false;
	}
}
