package unnamed;

import java.util.Hashtable;

/**
 * The MIME type of a file name, by its extension. The pane icons are
 * named after the type ("image/png" -> images/f/image_png.png, else image.png).
 */
public class ResourceLookup {
	private static ResourceLookup instance = null;

	private static final String[] TYPES = new String[] {
		"txt", "text/plain", "log", "text/plain", "htm", "text/html", "html", "text/html",
		"xml", "text/xml", "css", "text/css", "java", "text/x-java", "c", "text/x-c", "h", "text/x-c",
		"gif", "image/gif", "jpg", "image/jpeg", "jpeg", "image/jpeg", "png", "image/png", "bmp", "image/bmp",
		"ico", "image/x-icon", "pdf", "application/pdf", "zip", "application/zip", "jar", "application/java-archive",
		"gz", "application/x-gzip", "tgz", "application/x-gzip", "tar", "application/x-tar",
		"bz2", "application/x-bzip2", "exe", "application/octet-stream", "doc", "application/msword",
		"xls", "application/vnd.ms-excel", "mp3", "audio/mpeg", "wav", "audio/x-wav",
		"avi", "video/x-msvideo", "mpg", "video/mpeg", "mov", "video/quicktime"
	};

	private Hashtable types = new Hashtable();
	private String[] keys;

	private ResourceLookup() {
		keys = new String[TYPES.length / 2];
		for (int i = 0; i < TYPES.length; i += 2) {
			types.put(TYPES[i], TYPES[i + 1]);
			keys[i / 2] = TYPES[i];
		}
	}

	public static synchronized ResourceLookup getInstance() {
		if (instance == null)
			instance = new ResourceLookup();
		return instance;
	}

	/** @return the known extensions */
	public final String[] getKeys() {
		return keys;
	}

	/** @return the MIME type of the file name, or null if its extension is unknown */
	public final String lookup(String name) {
		String ext = FaviconFileView.getFileExtension(name);
		if (ext == null)
			return null;
		return (String) types.get(ext.toLowerCase());
	}
}
