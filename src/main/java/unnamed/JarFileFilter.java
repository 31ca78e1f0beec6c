/*
 * Accepts names ending in lowercase .jar, so .JAR is rejected; the directory is ignored.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

/**
 * FileFilter for JAR files.
 *
 */
final class JarFileFilter implements FilenameFilter {
    public final boolean accept(File dir, String name) {
        return name.endsWith(".jar"); //$NON-NLS-1$
    }
}
