/*
 * Orders FileEntry objects for a file view. Nulls come first and directories come before files,
 * neither affected by the direction. Entries are then compared by the chosen field: 1 size, 2
 * type, 3 date, 4 server, 5 root, and any other value name. A tie, or a field that doesn't apply
 * to both entries, falls back to name order, which follows ascending too.
 */
package unnamed;

import java.text.Collator;
import java.util.Comparator;

public final class FileEntryComparator implements Comparator {

    /**
     * The field type that this fileview will be sorted with.
     */
    public int sortField = 0;

    /**
     * Each field in the fileview needs to be able to be sorted
     * ascending or descending.
     */
    public boolean ascending = true;
    
    /**
     * Uses the default locale's Collator, so names, URLs and URIs follow locale collation rather
     * than raw char order.
     */
    private Collator collator;
    
    public FileEntryComparator(int sortField, boolean ascending) {
        collator = Collator.getInstance();
        
        this.sortField = sortField;
        this.ascending = ascending;
    }

    public final int compare(Object f1, Object f2) {
        if (f1 == null) {
            if (f2 == null) {
                return 0;
            } else {
                return -1;
            }
        } else {
            if (f2 == null) {
                return 1;
            } else {
                // Arguments that are not FileEntry throw ClassCastException.
                return compareBy((FileEntry)f1, (FileEntry)f2, sortField);
            }
        }
    }

    private int compareBy(FileEntry f1, FileEntry f2, int sortField) {
        // NULL order
        if (f1 == null && f2 == null) return 0;
        if (f1 == null) return -1;
        if (f2 == null) return 1;

        // A directory against a file is decided here, before sortField or ascending is considered.
        if (f1.isDirectory() && !f2.isDirectory()) {
            return -1;
        }
        if (!f1.isDirectory() && f2.isDirectory()) {
            return 1;
        }

        int diff = 0;

        switch (sortField) {
            default: // name
                diff = collator.compare(f1.getName2(), f2.getName2());
                if (ascending)
                    return diff;
                else
                    return -diff;
            case 3: // date
                // Equal or both-null dates are ordered by name instead.
                if (f1.getLastModified() == null ? f2.getLastModified() == null : f1.getLastModified().equals(f2.getLastModified())) {
                    return compareBy(f1, f2, 0);
                }
                if (f1.getLastModified() != null && f2.getLastModified() != null) {
                    diff = f1.getLastModified().compareTo(f2.getLastModified());
                    if (ascending)
                        return diff;
                    else
                        return -diff;
                } else {
                    // Exactly one date is null: the entry without a date sorts first whatever the
                    // direction.
                    if (f2.getLastModified() == null) {
                        return 1;
                    } else {
                        return -1;
                    }
                }
            case 1: // size
                // Sizes are compared numerically; for example 10 against 20 gives -1 ascending and
                // 1 descending, and equal sizes go to name order.
                if (f1.getLength() == f2.getLength()) {
                    return compareBy(f1, f2, 0);
                }
                if (f1.getLength() > f2.getLength()) {
                    if (ascending)
                        return 1;
                    else
                        return -1;
                } else {
                    if (ascending)
                        return -1;
                    else
                        return 1;
                }
            case 2: // type
                // Type is compared only when both entries are local. Type descriptions use plain
                // String.compareTo, so they are case-sensitive, unlike names.
                if (!(f1.isLocal() && f2.isLocal())) {
                    return compareBy(f1, f2, 0);
                }

                FaviconFileView vi = AppContext.getInstance().getFileView();
                diff = vi.getTypeDescription(f1).compareTo(vi.getTypeDescription(f2));
                if (ascending)
                    return diff;
                else
                    return -diff;
            case 4: // server
                if (!(f1.isRemote() && f2.isRemote())) {
                    return compareBy(f1, f2, 0);
                }
                // When both are remote, a missing URL sorts before any URL in ascending order.
                diff = (f1.getUrl() == null) ? ((f2.getUrl() == null) ? 0 : -1) : ((f2.getUrl() == null) ? 1 : collator.compare(f1.getUrl(), f2.getUrl()));
                if (ascending)
                    return diff;
                else
                    return -diff;
            case 5: // root
                if (!(f1.isRemote() && f2.isRemote())) {
                    return compareBy(f1, f2, 0);
                }
                // Same rule as the server case, applied to getUri.
                diff = (f1.getUri() == null) ? ((f2.getUri() == null) ? 0 : -1) : ((f2.getUri() == null) ? 1 : collator.compare(f1.getUri(), f2.getUri()));
                if (ascending)
                    return diff;
                else
                    return -diff;

        }
    }
}
