package unnamed;

/**
 * A program associated with a file type: a program that opens the file (0),
 * the file itself run as a program (1) or the system's default opener (2).
 */
public class AssociatedProgram {
	public String name;
	public String path;
	public String param;
	public int exec;

	public AssociatedProgram(String name, String path, String param, int exec) {
		this.name = name;
		this.path = path;
		this.param = param;
		this.exec = exec;
	}

	/** Opens the file with this program; %file in the parameters stands for the file. */
	public final boolean runOn(FileEntry f) {
		FileEntry[] files = new FileEntry[] { f };
		FileEntry dir = f.getParentFile();
		switch (exec) {
		case 0:
			// A blank parameter string falls back to the quoted placeholder, so the file goes over
			// as one argument even if its path has spaces.
			String args = (param == null || param.trim().equals("")) ? "\"%file\"" : param;
			// The working directory is the file's parent, or null when the file has none.
			return DesktopOpener.launch(path, args, dir == null ? null : dir.getLocalFile(), files);
		case 1:
			return DesktopOpener.launchWithTemplate(f.getCanonicalPath(), "", null, files);
		// Any exec value other than 0 or 1 uses the system's default opener.
		default:
			return DesktopOpener.openFileItem(f, null);
		}
	}

	/**
	 * Equality ignores param, and hashCode uses only name, path and exec, so the two agree.
	 */
	public boolean equals(Object o) {
		if (!(o instanceof AssociatedProgram))
			return false;
		AssociatedProgram f = (AssociatedProgram) o;
		return exec == f.exec && (name == null ? f.name == null : name.equals(f.name))
				&& (path == null ? f.path == null : path.equals(f.path));
	}

	public int hashCode() {
		// Example: null name and null path with exec 2 hash to 2.
		return (name == null ? 0 : name.hashCode()) * 31 + (path == null ? 0 : path.hashCode()) + exec;
	}

	public String toString() {
		return name;
	}
}
