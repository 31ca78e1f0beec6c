/*
 * Orders FileEntry objects by absolute path after replacing each entry's own separator with
 * SyncTask.separator, so listings with different separators collate alike under SyncTask's shared
 * Collator.
 */
package unnamed;

import java.util.Comparator;

final class PathComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        if (obj == null) {
            // Two nulls compare equal, and a null sorts after any entry.
            return obj2 == null ? 0 : 1;
        } else if (obj2 == null) {
            return -1;
        } else {
            FileEntry fileEntry2 = (FileEntry) obj;
            FileEntry fileEntry22 = (FileEntry) obj2;
            String normalizeSeparators = DialogUtil.replaceAll(fileEntry2.getAbsolutePath(), fileEntry2.getSeparator(), SyncTask.separator);
            String normalizeSeparators2 = DialogUtil.replaceAll(fileEntry22.getAbsolutePath(), fileEntry22.getSeparator(), SyncTask.separator);
            return SyncTask.collator.compare(normalizeSeparators, normalizeSeparators2);
        }
    }
}
