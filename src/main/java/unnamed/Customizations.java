/*
 * Loads, holds and saves the settings kept in assoc.prop under the config home. These are
 * per-extension lists of AssociatedProgram entries, the ascii, skip and priority extension sets,
 * two lists of regex patterns tested against whole paths, and a list of allowed hosts. load()
 * parses the properties into the static lists, the ExtensionSet static sets and a new instance's
 * extension map, and falls back to built-in defaults when reading fails. save() writes all of them
 * back under the same key prefixes. getInstance() calls load() on first use, and the static
 * setters replace the shared lists that matching and saving read.
 */
package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Customizations {
	private static Log log = LogFactory.getLog(Customizations.class);
	/**
	 * Resolved lazily by getAssocFile and reused by every later load and save.
	 */
	private static FileEntry assocFile = null;
	private static Customizations instance = null;

	/**
	 * Holds regex strings; setSfpPatterns, setSdpPatterns, setAllowedHosts and load replace these
	 * references, so the synchronized wrapper only covers lists built here or in load.
	 */
	private static List sfpPatterns = Collections.synchronizedList(new ArrayList());
	private static List sdpPatterns = Collections.synchronizedList(new ArrayList());
	private static List allowedHosts = Collections.synchronizedList(new ArrayList());

	/**
	 * Compiled Patterns keyed by their source string, filled on first use and never cleared, so
	 * each distinct pattern string is compiled at most once per process.
	 */
	private static Hashtable sfpPatternCache = new Hashtable();
	private static Hashtable sdpPatternCache = new Hashtable();

	private Properties properties = new Properties();
	/**
	 * Maps an extension string to a Vector of AssociatedProgram; load fills it from ext.* keys,
	 * getEntries adds to it and save writes it out.
	 */
	private Hashtable extensionEntries = new Hashtable();

	public Customizations() {
	}

	/**
	 * Returns the live Vector for the extension, creating one when absent, and guarantees it holds
	 * at least one entry with exec 2 (all other fields null). Loaded vectors may lack such an
	 * entry until this is called, so callers that skip this method can see a list without it.
	 */
	public final Vector getEntries(String ext) {
		Vector v = (Vector) extensionEntries.get(ext);
		if (v == null) {
			v = new Vector();
			AssociatedProgram filter = new AssociatedProgram(null, null, null, 2);
			v.add(filter);
			extensionEntries.put(ext, v);
		}

		boolean standardEntryExists = false;
		for (Iterator iter = v.iterator(); iter.hasNext();) {
			AssociatedProgram f = (AssociatedProgram) iter.next();
			if (f.exec == 2) {
				standardEntryExists = true;
				break;
			}
		}

		if (!standardEntryExists) {
			AssociatedProgram filter = new AssociatedProgram(null, null, null, 2);
			v.add(filter);
		}

		return v;
	}

	public final Hashtable getExtensionEntries() {
		return extensionEntries;
	}

	public static boolean isSkipped(String ext) {
		return ExtensionSet.THIRD_SET.hasExtension(ext);
	}

	public static boolean isAscii(String ext) {
		return ExtensionSet.DEFAULT_SET.hasExtension(ext);
	}

	/**
	 * Returns true on the first pattern that matches the whole path, since matches() is used
	 * rather than find(); null and empty patterns are skipped. Matching is case-sensitive because
	 * UNICODE_CASE only acts together with CASE_INSENSITIVE, and a malformed pattern makes
	 * Pattern.compile throw PatternSyntaxException to the caller.
	 */
	public static boolean matchesSfpPattern(String path) {
		for (int i = 0; i < sfpPatterns.size(); i++) {
			String p = (String) sfpPatterns.get(i);
			if (p == null || p.equals(""))
				continue;
			Pattern pattern = (Pattern) sfpPatternCache.get(p);
			if (pattern == null) {
				int flags = Pattern.UNICODE_CASE;
				pattern = Pattern.compile(p, flags);
				sfpPatternCache.put(p, pattern);
			}

			Matcher m = pattern.matcher(path);
			if (m.matches()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Same algorithm as matchesSfpPattern, but over the sdp list with its own compiled-pattern
	 * cache.
	 */
	public static boolean matchesSdpPattern(String path) {
		for (int i = 0; i < sdpPatterns.size(); i++) {
			String p = (String)sdpPatterns.get(i);
			if (p == null || p.equals(""))
				continue;
			Pattern pattern = (Pattern) sdpPatternCache.get(p);
			if (pattern == null) {
				int flags = Pattern.UNICODE_CASE;
				pattern = Pattern.compile(p, flags);
				sdpPatternCache.put(p, pattern);
			}

			Matcher m = pattern.matcher(path);
			if (m.matches()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds a fresh skip set, replacing the old one, and normalizes each entry by removing one
	 * leading "*" and then one leading "." ("*.txt", ".txt" and "*txt" all become "txt"). Null
	 * entries are ignored.
	 */
	public static void setSkipList(List list) {
		ExtensionSet.THIRD_SET = ExtensionSet.create();
		for (int i = 0; i < list.size(); i++) {
			String ext = (String) list.get(i);
			if (ext == null)
				continue;
			if (ext.startsWith("*")) {
				ext = ext.substring(1);
			}
			if (ext.startsWith("."))
				ext = ext.substring(1);
			ExtensionSet.THIRD_SET.add(ext);
		}
	}

	public static List getSkipList() {
		return ExtensionSet.THIRD_SET.getEntries();
	}

	public static List getSfpPatterns() {
		return sfpPatterns;
	}

	/**
	 * Stores the caller's list itself, so later changes to that list show up in matching and in
	 * save.
	 */
	public static void setSfpPatterns(List list) {
		sfpPatterns = list;
	}

	public static List getAllowedHosts() {
		return allowedHosts;
	}

	public static void setAllowedHosts(List list) {
		allowedHosts = list;
	}

	public static List getSdpPatterns() {
		return sdpPatterns;
	}

	public static void setSdpPatterns(List list) {
		sdpPatterns = list;
	}

	public static List getPriorityList() {
		return ExtensionSet.FOURTH_SET.getEntries();
	}

	/**
	 * Replaces the priority set, with the same null skipping and "*" and "." stripping as
	 * setSkipList.
	 */
	public static void setPriorityList(List list) {
		ExtensionSet.FOURTH_SET = ExtensionSet.create();
		for (int i = 0; i < list.size(); i++) {
			String ext = (String) list.get(i);
			if (ext == null)
				continue;
			if (ext.startsWith("*")) {
				ext = ext.substring(1);
			}
			if (ext.startsWith("."))
				ext = ext.substring(1);
			ExtensionSet.FOURTH_SET.add(ext);
		}
	}

	/**
	 * Replaces the ascii set, using the same normalization as setSkipList.
	 */
	public static void setAsciiList(List list) {
		ExtensionSet.DEFAULT_SET = ExtensionSet.create();
		for (int i = 0; i < list.size(); i++) {
			String ext = (String) list.get(i);
			if (ext == null)
				continue;
			if (ext.startsWith("*")) {
				ext = ext.substring(1);
			}
			if (ext.startsWith("."))
				ext = ext.substring(1);
			ExtensionSet.DEFAULT_SET.add(ext);
		}
	}

	public static List getAsciiList() {
		return ExtensionSet.DEFAULT_SET.getEntries();
	}

	private static FileEntry getAssocFile() {
		if (assocFile == null) {
			File f = new File(AppPaths.getConfigHome(), "assoc.prop");
			assocFile = FileEntry.fromFile(f);
		}
		return assocFile;
	}

	/**
	 * Adds to the current ascii set without recreating it, so any extensions already in it are
	 * kept.
	 */
	private static void addDefaultAsciiExtensions() {
		ExtensionSet.DEFAULT_SET.add("asp");
		ExtensionSet.DEFAULT_SET.add("bat");
		ExtensionSet.DEFAULT_SET.add("c");
		ExtensionSet.DEFAULT_SET.add("cfm");
		ExtensionSet.DEFAULT_SET.add("cgi");
		ExtensionSet.DEFAULT_SET.add("cpp");
		ExtensionSet.DEFAULT_SET.add("css");
		ExtensionSet.DEFAULT_SET.add("dhtml");
		ExtensionSet.DEFAULT_SET.add("diz");
		ExtensionSet.DEFAULT_SET.add("h");
		ExtensionSet.DEFAULT_SET.add("htm");
		ExtensionSet.DEFAULT_SET.add("html");
		ExtensionSet.DEFAULT_SET.add("ini");
		ExtensionSet.DEFAULT_SET.add("mak");
		ExtensionSet.DEFAULT_SET.add("nfo");
		ExtensionSet.DEFAULT_SET.add("pas");
		ExtensionSet.DEFAULT_SET.add("php");
		ExtensionSet.DEFAULT_SET.add("php3");
		ExtensionSet.DEFAULT_SET.add("pl");
		ExtensionSet.DEFAULT_SET.add("py");
		ExtensionSet.DEFAULT_SET.add("rb");
		ExtensionSet.DEFAULT_SET.add("rhtml");
		ExtensionSet.DEFAULT_SET.add("sfv");
		ExtensionSet.DEFAULT_SET.add("shtm");
		ExtensionSet.DEFAULT_SET.add("shtml");
		ExtensionSet.DEFAULT_SET.add("tcl");
		ExtensionSet.DEFAULT_SET.add("txt");
		ExtensionSet.DEFAULT_SET.add("xml");
		ExtensionSet.DEFAULT_SET.add("xhtml");
		ExtensionSet.DEFAULT_SET.add("yml");
	}

	/**
	 * Reads assoc.prop into a new instance, which becomes the shared one before parsing starts. If
	 * opening, reading or wrapping the properties throws, the defaults are applied and written
	 * back right away. The returned instance then has an empty extension map, and the static
	 * pattern and host lists keep their earlier contents.
	 */
	public static Customizations load() {
		getAssocFile();
		Customizations a = new Customizations();
		instance = a;

		try {
			InputStream in = getAssocFile().openInputStream();
			a.properties.load(in);
			new PropertiesWrapper(a.properties);
		} catch (Exception e) {
			log.error("Error loading CrossFtp file association and filters file" + '\n' + e.getMessage());
			addDefaultAsciiExtensions();
			a.save();
			return instance;
		}

		ArrayList asciiEntries = new ArrayList();
		ArrayList skipEntries = new ArrayList();
		ArrayList priorityEntries = new ArrayList();
		// Each successful load starts these lists empty, so lists set earlier through the setters
		// are discarded.
		sfpPatterns = Collections.synchronizedList(new ArrayList());
		sdpPatterns = Collections.synchronizedList(new ArrayList());
		allowedHosts = Collections.synchronizedList(new ArrayList());

		String[] keys = new String[a.properties.keySet().size()];
		int keyCount = 0;
		for (Iterator it = a.properties.keySet().iterator(); it.hasNext();) {
			String key = (String) it.next();
			keys[keyCount++] = key;
		}
		// Sorting groups each extension's keys and each entry's fields together, which the inner
		// loop relies on. Order is by string, so "ascii.10" is read before "ascii.2".
		Arrays.sort(keys);
		Vector extEntries = new Vector();

		// Starts with a value that no "ext." key can begin with, so the first key of each entry is
		// never skipped.
		String entryPrefix = "n";

		for (int i = 0; i < keys.length; i++) {
			String key = keys[i];
			if (key.startsWith("ext.")) {
				// For "ext.txt.0.name": suffix is "txt.0.name", ext is "txt" and prefix is
				// "ext.txt.", whose trailing dot keeps "ext.tx." keys out of this group.
				String suffix = key.substring("ext.".length());
				int index = suffix.indexOf(".");
				if (index >= 0) {
					String ext = suffix.substring(0, index);
					String prefix = "ext." + ext + '.';

					extEntries = new Vector();
					a.extensionEntries.put(ext, extEntries);
					// sorted keys keep one extension together; each entry is read once from its name/path/param/exec keys
					for (; i < keys.length; i++) {
						if (!keys[i].startsWith(prefix)) {
							// Steps back so the outer loop's increment revisits the first key
							// outside this extension instead of skipping it.
							i--;
							break;
						}

						// Skips the remaining field keys of the entry just read, such as
						// "ext.txt.0.path" once "ext.txt.0." has been handled.
						if (keys[i].startsWith(entryPrefix)) {
							continue;
						}

						int index2 = keys[i].indexOf('.', prefix.length());
						if (index2 < 0)
							continue;
						String s = keys[i].substring(prefix.length(), index2);
						// For "ext.txt.0.name", index2 points at the dot after "0", so entryPrefix
						// becomes "ext.txt.0." and all four fields are read in one step.
						entryPrefix = prefix + s + '.';

						String name = a.properties.getProperty(entryPrefix + "name");
						String path = a.properties.getProperty(entryPrefix + "path");
						String param = a.properties.getProperty(entryPrefix + "param");
						// "T" and "F" map to 1 and 0; any other text goes through
						// DateParser.parseOrDefault with 0 as the fallback, and a missing exec key
						// also gives 0.
						int exec = 0;
						String strExec = a.properties.getProperty(entryPrefix + "exec");
						if (strExec != null) {
							if (strExec.equals("T")) {
								exec = 1;
							} else if (strExec.equals("F")) {
								exec = 0;
							} else {
								exec = DateParser.parseOrDefault(strExec, 0);
							}
						}

						// An entry with exec 0 and no path is dropped.
						if (exec == 0 && (path == null || path.equals("")))
							continue;

						AssociatedProgram assoc = new AssociatedProgram(name, path, param, exec);
						((Vector) a.extensionEntries.get(ext)).add(assoc);
					}
				} else
					log.error("file association file error");
			} else if (key.startsWith("skip.")) {
				// Only the values of skip., ascii., sfp., sdp., priority. and host.allowed. keys
				// are kept, in sorted key order; keys with other prefixes are ignored.
				String ext = a.properties.getProperty(key);
				if (ext == null)
					continue;
				skipEntries.add(ext);
			} else if (key.startsWith("ascii.")) {
				String ext = a.properties.getProperty(key);
				if (ext == null)
					continue;
				asciiEntries.add(ext);
			} else if (key.startsWith("sfp.")) {
				String ext = a.properties.getProperty(key);
				if (ext == null)
					continue;
				sfpPatterns.add(ext);
			} else if (key.startsWith("sdp.")) {
				String ext = a.properties.getProperty(key);
				if (ext == null)
					continue;
				sdpPatterns.add(ext);
			} else if (key.startsWith("priority.")) {
				String ext = a.properties.getProperty(key);
				if (ext == null)
					continue;
				priorityEntries.add(ext);
			} else if (key.startsWith("host.allowed.")) {
				String s = a.properties.getProperty(key);
				if (s == null)
					continue;
				allowedHosts.add(s);
			}
		}

		// With no ascii keys, the defaults are added to the existing ascii set; otherwise the set
		// is replaced by the loaded entries.
		if (asciiEntries.size() == 0) {
			addDefaultAsciiExtensions();
		} else {
			setAsciiList(asciiEntries);
		}

		// Likewise, an empty priority list adds "sfv" to the existing priority set.
		if (priorityEntries.size() == 0) {
			ExtensionSet.FOURTH_SET.add("sfv");
		} else {
			setPriorityList(priorityEntries);
		}
		// Always called, so an empty skip list still clears the previous skip set.
		setSkipList(skipEntries);
		log.debug("association loaded.");
		return instance;
	}

	public static Customizations getInstance() {
		if (instance == null)
			return load();
		return instance;
	}

	/**
	 * Rebuilds the properties from scratch, so keys no longer backed by in-memory data disappear
	 * from the file. exec is always written as a number, which load reads through its numeric
	 * branch.
	 */
	public final void save() {
		properties = new Properties();
		for (Iterator it = extensionEntries.keySet().iterator(); it.hasNext();) {
			String ext = (String) it.next();
			Vector v = (Vector) extensionEntries.get(ext);
			for (int i = 0; i < v.size(); i++) {
				AssociatedProgram entry = (AssociatedProgram) v.get(i);
				try {
					if (entry.name != null) {
						// Entry keys have the form ext.<extension>.<index>.<field>, with the index
						// formatted by DialogUtil.padNumber from the position and the list size. A
						// failure on one entry only prints its trace, and the loop continues with
						// the next.
						properties.put("ext." + ext + '.' + DialogUtil.padNumber(i, v.size()) + ".name",
								entry.name);
					}
					if (entry.path != null) {
						properties.put("ext." + ext + '.' + DialogUtil.padNumber(i, v.size())
								+ ".path", entry.path);
					}
					if (entry.param != null) {
						properties.put("ext." + ext + '.' + DialogUtil.padNumber(i, v.size())
								+ ".param", entry.param);
					}
					properties.put("ext." + ext + '.' + DialogUtil.padNumber(i, v.size()) + ".exec",
							String.valueOf(entry.exec));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// List keys use unpadded positions, such as ascii.0 and ascii.1.
		List asciiList = ExtensionSet.DEFAULT_SET.getEntries();
		for (int i = 0; i < asciiList.size(); i++) {
			properties.put("ascii." + String.valueOf(i), (String) asciiList.get(i));
		}

		List skipList = ExtensionSet.THIRD_SET.getEntries();
		for (int i = 0; i < skipList.size(); i++) {
			properties.put("skip." + String.valueOf(i), (String) skipList.get(i));
		}

		List l = Customizations.sfpPatterns;
		for (int i = 0; i < l.size(); i++) {
			properties.put("sfp." + String.valueOf(i), (String) l.get(i));
		}

		l = Customizations.sdpPatterns;
		for (int i = 0; i < l.size(); i++) {
			properties.put("sdp." + String.valueOf(i), (String) l.get(i));
		}

		List priorityList = ExtensionSet.FOURTH_SET.getEntries();
		for (int i = 0; i < priorityList.size(); i++) {
			properties.put("priority." + String.valueOf(i), (String) priorityList.get(i));
		}

		l = allowedHosts;
		for (int i = 0; i < l.size(); i++) {
			properties.put("host.allowed." + String.valueOf(i), (String) l.get(i));
		}

		// Write failures are logged rather than thrown, so callers cannot tell whether the file
		// was updated.
		try {
			properties
					.store(getAssocFile().openOutputStream(), "associations, skip list, and ascii list file.");
			log.debug("association saved.");
		} catch (FileNotFoundException e) {
			log.error(e);
		} catch (IOException e) {
			log.error(e);
		}
	}
}
