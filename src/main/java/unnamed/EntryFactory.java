/*
 * Abstract archive detector that also acts as a factory for de.schlichtherle.io.File entries. Most
 * overloads pass the factory itself as the detector, so the created entries are checked against
 * its archive rules.
 */
package unnamed;

import java.io.File;
import java.net.URI;

public abstract class EntryFactory implements de.schlichtherle.io.ArchiveDetector {

    public final de.schlichtherle.io.File newEntry(File np) {
        return new de.schlichtherle.io.File(np, this);
    }

    public final de.schlichtherle.io.File newEntry(File np, de.schlichtherle.io.File parent) {
        return new de.schlichtherle.io.File(np, parent, this);
    }

    /**
     * This overload and the URI overload do not pass this factory as the detector; they rely on
     * the constructors of de.schlichtherle.io.File alone.
     */
    public final de.schlichtherle.io.File newEntry(de.schlichtherle.io.File entry, File next, de.schlichtherle.io.File lastEntry) {
        return new de.schlichtherle.io.File(entry, next, lastEntry);
    }

    public final de.schlichtherle.io.File newEntry(File parent, String childName) {
        return new de.schlichtherle.io.File(parent, childName, this);
    }

    public final de.schlichtherle.io.File newEntry(String path) {
        return new de.schlichtherle.io.File(path, this);
    }

    public final de.schlichtherle.io.File newEntry(URI uri) {
        return new de.schlichtherle.io.File(uri);
    }
    
}
