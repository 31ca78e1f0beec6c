package unnamed;

import java.util.Date;

/**
 * One row of a directory comparison: the file on the left (source) side, the file on the
 * right (target) side and what to do with them.
 * Directions: -1 nothing, 0 equal, 1 copy right to left, 2 copy left to right, 3 conflict,
 * 4 delete the unmatched file, 5 not resolved yet (a date or checksum could not be read).
 */
public final class SyncItemDiff {
    public FileEntry leftFile;
    public FileEntry rightFile;
    /** The direction chosen for the row. */
    public byte direction = -1;
    /** The direction found by the comparison. */
    public byte baseDirection = -1;

    private SyncTask task = null;
    private ListingListener listener = null;

    public SyncItemDiff(FileEntry leftFile, FileEntry rightFile) {
        this.leftFile = leftFile;
        this.rightFile = rightFile;
    }

    /**
     * Compares the two sides: presence, size, date (unless ignored) and content
     * (MD5 or ETag, if asked for), then picks the direction by the mirror setting.
     */
    public final byte computeDiff(SyncTask task, ListingListener listener) {
        this.task = task;
        this.listener = listener;
        int mirror = task.getMirrorDirection();
        byte result;
        if (leftFile == null) {
            if (mirror == 2) {
                result = (byte) (task.isDeleteUnmatched() ? 4 : -1);
            } else {
                result = 1;
            }
        } else if (rightFile == null) {
            if (mirror == 1) {
                result = (byte) (task.isDeleteUnmatched() ? 4 : -1);
            } else {
                result = 2;
            }
        } else if (leftFile.isDirectory() || rightFile.isDirectory()) {
            result = 0;
        } else {
            boolean different = leftFile.getLength() != rightFile.getLength();
            int newer = 0;
            // In two-way mode (mirror 0) dates are always read, because the newer side decides the
            // direction.
            if (!task.isIgnoreSameDate() || mirror == 0) {
                Date leftDate = task.readModifiedDate(leftFile, listener);
                Date rightDate = task.readModifiedDate(rightFile, listener);
                if (leftDate == null || rightDate == null) {
                    // An unreadable date ends the comparison at 5; refresh retries it later.
                    return setDirection((byte) 5);
                }
                long delta = leftDate.getTime() - rightDate.getTime();
                // Gaps of up to 1000 ms count as the same time. A 999 ms gap leaves newer at 0.
                if (Math.abs(delta) > 1000) {
                    // A positive delta means the left file is newer, giving 2 (copy left to
                    // right).
                    newer = delta > 0 ? 2 : 1;
                    if (!task.isIgnoreSameDate()) {
                        different = true;
                    }
                }
            }
            // Checksums are read only when size and date found no difference.
            if (!different && task.isCompareContents()) {
                String leftHash = task.readChecksum(leftFile, listener);
                String rightHash = task.readChecksum(rightFile, listener);
                if (leftHash == null || rightHash == null) {
                    return setDirection((byte) 5);
                }
                different = !unquote(leftHash).equalsIgnoreCase(unquote(rightHash));
            }
            if (!different) {
                result = 0;
            } else if (mirror == 1 || mirror == 2) {
                result = (byte) mirror;
            } else {
                // Two-way rows that differ without a date difference become a conflict (3).
                result = (byte) (newer == 0 ? 3 : newer);
            }
        }
        return setDirection(result);
    }

    /**
     * Both fields are set so clearDirection can restore the comparison's result.
     */
    private byte setDirection(byte d) {
        direction = d;
        baseDirection = d;
        return d;
    }

    // an S3 ETag comes in quotes
    private static String unquote(String s) {
        // A lone quote (length 1) is returned unchanged.
        return s.length() > 1 && s.startsWith("\"") && s.endsWith("\"") ? s.substring(1, s.length() - 1) : s;
    }

    /**
     * Compares an unresolved row again.
     */
    public final void refresh() {
        // Only rows still at 5 are compared again. A direction chosen by hand on other rows is
        // kept.
        if (direction == 5 && task != null) {
            computeDiff(task, listener);
        }
    }

    /**
     * Goes back to the direction found by the comparison.
     */
    public final void clearDirection() {
        direction = baseDirection;
    }
}
