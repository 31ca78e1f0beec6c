package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import de.schlichtherle.io.ArchiveDetector;

/**
 * An entry inside an archive (zip, jar, tar, tgz, tbz2), or the archive itself
 * browsed as a folder. Wraps a TrueZIP file, so reading, writing, listing and
 * deleting go through the archive.
 */
public class FileUtil extends FileEntry {
	private static Log log = LogFactory.getLog(FileUtil.class);

	protected FileUtil(de.schlichtherle.io.File file) {
		super(file);
		this.linked = true;
	}

	/** The archive types known to TrueZIP, or none while archives are switched off. */
	private static ArchiveDetector detector() {
		if (AppContext.getInstance().archiveEnabled)
			return de.schlichtherle.io.File.getDefaultArchiveDetector();
		else
			return ArchiveDetector.NULL;
	}

	/** @return true if the path is an archive or lies inside one. */
	public static boolean isSpecial(String path) {
		de.schlichtherle.io.File f = new de.schlichtherle.io.File(path, detector());
		return f.isArchive() || f.isEntry();
	}

	/** @return true if the name has the suffix of a supported archive type. */
	public static boolean isArchiveName(String path) {
		return path != null && detector().getArchiveDriver(path) != null;
	}

	/** @return true if the path is an existing archive file that can be browsed as a folder. */
	public static boolean isArchive(String path) {
		return isArchiveName(path) && new File(path).isFile();
	}

	/** @return true if the path is the root of an archive (the archive file itself). */
	public static boolean isDriveRoot(String path) {
		return new de.schlichtherle.io.File(path, detector()).isArchive();
	}

	public static boolean isNetworkPath(String path) {
		return isArchive(path);
	}

	public static FileUtil fromNetworkPath(String path) {
		return fromString(path);
	}

	public static FileUtil fromString(String path) {
		return new FileUtil(new de.schlichtherle.io.File(path, detector()));
	}

	public static FileUtil archiveOf(String path) {
		return fromString(path);
	}

	public static File toFile(String path) {
		return new de.schlichtherle.io.File(path, detector());
	}

	/** @param directory the entry is (to be) a directory */
	public static FileEntry resolve(FileUtil base, String path, boolean directory) {
		de.schlichtherle.io.File f;
		if (DateParser.isAbsolute(path))
			f = new de.schlichtherle.io.File(path, detector());
		else
			f = new de.schlichtherle.io.File(base.getArchiveFile(), path, detector());
		FileUtil fu = new FileUtil(f);
		if (directory && fu.fileType == 0)
			fu.fileType = 2;
		return fu;
	}

	public static FileEntry resolveChild(FileUtil base, String name, boolean directory) {
		return resolve(base, name, directory);
	}

	public static FileEntry createEntry(FileUtil dir, String name, boolean directory) {
		return resolve(dir, name, directory);
	}

	public static FileEntry createEntry(File dir, String name, boolean directory) {
		return resolve(new FileUtil(new de.schlichtherle.io.File(dir, detector())), name, directory);
	}

	public static FileEntry createChild(FileEntry parent, String name) {
		if (parent instanceof FileUtil)
			return resolve((FileUtil) parent, name, false);
		return createEntry(parent.getLocalFile(), name, false);
	}

	public final de.schlichtherle.io.File getArchiveFile() {
		return (de.schlichtherle.io.File) getLocalFile();
	}

	/** The parent inside the archive, or the real folder holding the archive. */
	public FileEntry getParentFile() {
		String parent = getArchiveFile().getParent();
		if (parent == null)
			return null;
		de.schlichtherle.io.File f = new de.schlichtherle.io.File(parent, detector());
		if (f.isArchive() || f.isEntry())
			return new FileUtil(f);
		else
			return FileEntry.fromFile(new File(parent));
	}

	public FileEntry[] listFiles() {
		if (!isDirectory())
			return null;
		File[] fs = getArchiveFile().listFiles();
		if (fs == null)
			return null;
		FileEntry[] fa = new FileEntry[fs.length];
		for (int i = 0; i < fs.length; i++)
			fa[i] = new FileUtil(new de.schlichtherle.io.File(fs[i], detector()));
		return fa;
	}

	public FileEntry[] listChildren() {
		return listFiles();
	}

	public InputStream openInputStream() {
		try {
			return new de.schlichtherle.io.FileInputStream(getArchiveFile());
		} catch (FileNotFoundException e) {
			log.error(e);
			throw new NullPathException(e.getMessage());
		}
	}

	public OutputStream openOutputStream() throws FileNotFoundException {
		return new de.schlichtherle.io.FileOutputStream(getArchiveFile());
	}

	public OutputStream openOutputStream(boolean notLineBreak) throws FileNotFoundException {
		return new de.schlichtherle.io.FileOutputStream(getArchiveFile(), false);
	}
}
