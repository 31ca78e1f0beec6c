package unnamed;

import java.io.File;
import java.util.List;

/**
 * The local disk as a site: the one handle that all local files share.
 */
public class LocalSite extends FileSystemHandle {
	private static LocalSite instance = null;

	private LocalSite() {
		super((byte) 1);
		setSiteId(getLocalSiteId());
		setName(resources.bundle.StringUtil.tran("Local"));
		setHost("localhost");
		setUserName(System.getProperty("user.name"));
		setRootPath(File.separator);
	}

	/**
	 * Synchronized, so concurrent first calls still create a single instance.
	 */
	public static synchronized LocalSite getInstance() {
		if (instance == null)
			instance = new LocalSite();
		return instance;
	}

	public static LocalSite getLocalSite() {
		return getInstance();
	}

	public static String getLocalSiteId() {
		// The fixed id "0" also serves as the quick key (see getQuickKey).
		return "0";
	}

	public static char getSeparatorChar() {
		return File.separatorChar;
	}

	public final String getSeparator() {
		return File.separator;
	}

	public final String getQuickKey() {
		return getSiteId();
	}

	public final List getQuickHistory() {
		return getHistory();
	}
}
