package unnamed;

import java.util.Comparator;

final class PathComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        if (obj == null) {
            return obj2 == null ? 0 : 1;
        } else if (obj2 == null) {
            return -1;
        } else {
            FileEntry2 fileEntry2 = (FileEntry2) obj;
            FileEntry2 fileEntry22 = (FileEntry2) obj2;
            String normalizeSeparators = DialogUtil.normalizeSeparators(fileEntry2.getAbsolutePath(), fileEntry2.getSeparator(), SyncTask.separator);
            String normalizeSeparators2 = DialogUtil.normalizeSeparators(fileEntry22.getAbsolutePath(), fileEntry22.getSeparator(), SyncTask.separator);
            return SyncTask.collator.compare(normalizeSeparators, normalizeSeparators2);
        }
    }
}
