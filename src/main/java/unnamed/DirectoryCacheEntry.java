/*
 * Cache record for one directory listing: the directory, its child entries and a millisecond
 * timestamp that the sweeper compares with its 30-minute age limit; all three fields are final.
 */
package unnamed;

public final class DirectoryCacheEntry {
    final FileEntry directory;
    final FileEntry children[];
    final long timestamp;

    public DirectoryCacheEntry(FileEntry directory, FileEntry children[], long timestamp) {
        this.directory = directory;
        this.children = children;
        this.timestamp = timestamp;
    }

    public final String toString() {
        return "DirectoryCacheEntry for " + directory;
    }
}
