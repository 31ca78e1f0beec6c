package unnamed;

import java.io.File;
import java.net.URI;

public abstract class EntryFactory implements EntryProvider {

    public final PathEntry newEntry(File np) {
        return new PathEntry(np, this);
    }

    public final PathEntry newEntry(File np, PathEntry parent) {
        return new PathEntry(np, parent, this);
    }

    public final PathEntry newEntry(PathEntry entry, File next, PathEntry lastEntry) {
        return new PathEntry(entry, next, lastEntry);
    }

    public final PathEntry newEntry(File parent, String childName) {
        return new PathEntry(parent, childName, this);
    }

    public final PathEntry newEntry(String path) {
        return new PathEntry(path, this);
    }

    public final PathEntry newEntry(URI uri) {
        return new PathEntry(uri);
    }
    
}
