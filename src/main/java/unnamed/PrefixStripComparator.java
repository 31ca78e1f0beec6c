/*
 * Compares two FileEntry objects by their paths relative to separate roots: the first argument
 * loses its first sourcePrefixLength characters and the second its first targetPrefixLength, then
 * separators are normalised and collated; nulls sort last. SyncTask.compareListings passes the
 * root path lengths, so a positive result means the target entry comes first.
 */
package unnamed;

import java.util.Comparator;

final class PrefixStripComparator implements Comparator {

    private int sourcePrefixLength = 0;

    private int targetPrefixLength = 0;

    /**
     * The SyncTask argument is not stored.
     */
    public PrefixStripComparator(SyncTask syncTask, int i, int i2) {
        this.sourcePrefixLength = i;
        this.targetPrefixLength = i2;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        if (obj == null) {
            return obj2 == null ? 0 : 1;
        } else if (obj2 == null) {
            return -1;
        } else {
            FileEntry fileEntry2 = (FileEntry) obj;
            FileEntry fileEntry22 = (FileEntry) obj2;
            String absolutePath = fileEntry2.getAbsolutePath();
            String absolutePath2 = fileEntry22.getAbsolutePath();
            // For example, source root "/a" has length 2, so "/a/x" becomes "/x"; a zero length
            // keeps the whole path.
            if (this.sourcePrefixLength > 0) {
                absolutePath = absolutePath.substring(this.sourcePrefixLength);
            }
            if (this.targetPrefixLength > 0) {
                absolutePath2 = absolutePath2.substring(this.targetPrefixLength);
            }
            String normalizeSeparators = DialogUtil.replaceAll(absolutePath, fileEntry2.getSeparator(), SyncTask.separator);
            String normalizeSeparators2 = DialogUtil.replaceAll(absolutePath2, fileEntry22.getSeparator(), SyncTask.separator);
            return SyncTask.collator.compare(normalizeSeparators, normalizeSeparators2);
        }
    }
}
