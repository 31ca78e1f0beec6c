/*
 * Copies a stream from one file entry to another and times work against a static start point. It
 * also turns option strings into values, falling back to a default when a value is missing or
 * malformed, and gives a path relative to a root.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * File copy, a simple stop watch and the values of option strings ("key=value,...").
 */
public class FileUtils {
	private static Log log = LogFactory.getLog(FileUtils.class);

	/**
	 * Set when the class loads, so elapsedTime counts from then until the first resetTimer call.
	 */
	private static long startTime = System.currentTimeMillis();

	public static boolean copyFile(FileEntry source, FileEntry target) {
		InputStream in = null;
		OutputStream out = null;
		// Both streams are closed in the finally block whether the copy ends normally or throws;
		// errors while closing are only logged.
		try {
			in = source.openInputStream();
			out = target.openOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0)
				out.write(buffer, 0, n);
			return true;
		} catch (Exception e) {
			log.error(e);
			return false;
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (IOException e) {
				log.error(e);
			}
		}
	}

	public static void resetTimer() {
		startTime = System.currentTimeMillis();
	}

	/** @return milliseconds since resetTimer() */
	public static long elapsedTime() {
		return System.currentTimeMillis() - startTime;
	}

	/** Quotes an option value so that commas and quotes in it survive the option string. */
	public static String encode(String value) {
		// Quotes are doubled and the whole value is wrapped in quotes: say "hi" becomes "say
		// ""hi""".
		return "\"" + value.replaceAll("\"", "\"\"") + "\"";
	}

	public static String parseString(String value, String def) {
		return value == null ? def : value;
	}

	public static boolean parseBoolean(String value, boolean def) {
		if (value == null)
			return def;
		value = value.trim();
		// Accepts T, F, true or false in any case after trimming; anything else gives def.
		if (value.equalsIgnoreCase("T") || value.equalsIgnoreCase("true"))
			return true;
		if (value.equalsIgnoreCase("F") || value.equalsIgnoreCase("false"))
			return false;
		return def;
	}

	public static int parseInt(String value, int def) {
		try {
			// A null value throws inside the try, so it also yields def; " 42 " gives 42 and "4x"
			// gives def.
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return def;
		}
	}

	/** @return the path of f below root, without a leading separator */
	public static String getRelativePath(FileEntry root, FileEntry f) {
		String rootPath = root.getAbsolutePath();
		String path = f.getAbsolutePath();
		// A path outside root comes back whole. With root /data and f /data/sub/a.txt the result
		// is sub/a.txt.
		if (!path.startsWith(rootPath))
			return path;
		path = path.substring(rootPath.length());
		if (path.startsWith(f.getSeparator()))
			path = path.substring(f.getSeparator().length());
		return path;
	}
}
