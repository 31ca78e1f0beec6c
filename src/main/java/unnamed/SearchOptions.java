/*
 * Holds the criteria of a file search, set through setters, and tests entries against them in
 * accept, which checks name, then date, size, attributes and finally content, stopping at the
 * first failed check. Compiled name and text patterns are cached lazily and cleared only by
 * setFileNamePattern and setSearchText; setters such as setRegex, setCaseSensitive or setTextRegex
 * leave the cache alone, so they need to be called before the first accept. getMaxDepth tells the
 * caller how deep the folder walk may go.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The criteria of a file search: name (wildcards or regular expression), content, modified
 * date, size and attributes. accept() tells whether an entry matches; the walk over the
 * folders stops at getMaxDepth().
 */
public final class SearchOptions {
    private static Log log = LogFactory.getLog(SearchOptions.class);

    private boolean remote = false;
    private boolean caseSensitive = false;
    /**
     * Integer.MAX_VALUE means no depth limit unless setDepth lowers it.
     */
    private int depth = Integer.MAX_VALUE;
    private String fileNamePattern = "*";
    private boolean regex = false;
    private boolean searchArchives = false;
    private boolean findText = false;
    private String searchText = "";
    private boolean textCaseSensitive = false;
    private boolean textRegex = false;
    private boolean notContaining = false;
    private boolean dateFilter = false;
    /** Latest modified date accepted (the dialog's "before" field). */
    private Date startDate = null;
    /** Earliest modified date accepted (the dialog's "after" field). */
    private Date endDate = null;
    private boolean sizeFilter = false;
    private long size = 0;
    /** 0 equal, 1 larger, 2 smaller. */
    private int sizeComparison = 0;
    private boolean attributeFilter = false;
    private String permissionPattern = "";
    private boolean readOnly = false;
    private boolean hidden = false;

    /**
     * Lazily built caches: namePattern for regex names, nameMatcher for wildcards, textPattern for
     * content; null means not built yet.
     */
    private Pattern namePattern = null;
    private WildcardMatcher nameMatcher = null;
    private Pattern textPattern = null;

    public final int getMaxDepth() {
        return depth;
    }

    public final boolean accept(FileEntry entry) {
        String name = entry.getName2();
        // A null name rejects the entry before any other filter runs.
        if (name == null || !acceptName(name)) {
            return false;
        }
        if (dateFilter) {
            Date date = entry.getLastModified();
            // Both bounds are inclusive because after and before are strict: with startDate 10:00,
            // a file modified at 10:00 passes and one at 10:01 fails; a missing date always fails
            // while the date filter is on.
            if (date == null || (startDate != null && date.after(startDate))
                    || (endDate != null && date.before(endDate))) {
                return false;
            }
        }
        if (sizeFilter) {
            // Folders never pass a size filter.
            if (entry.isDirectory()) {
                return false;
            }
            long length = entry.getLength();
            // Example: with size 100, comparison 1 keeps lengths of 101 and up and rejects 100,
            // and comparison 2 keeps 99 and below; any other comparison value applies no size
            // check.
            if ((sizeComparison == 0 && length != size) || (sizeComparison == 1 && length <= size)
                    || (sizeComparison == 2 && length >= size)) {
                return false;
            }
        }
        if (attributeFilter) {
            if (remote) {
                String permissions = entry.getPermissions();
                // Remote entries need the permission regex to be found anywhere in the permission
                // string; it is compiled anew for each entry, and a missing string fails.
                if (permissions == null || !Pattern.compile(permissionPattern).matcher(permissions).find()) {
                    return false;
                }
            } else if ((readOnly && entry.canWrite()) || (hidden && !entry.isHidden())) {
                return false;
            }
        }
        // Content search runs only on local entries; remote entries skip it and pass.
        if (findText && entry.isLocal()) {
            if (entry.isDirectory()) {
                return false;
            }
            // With notContaining off, a file holding the text passes; with it on, the result
            // flips. A file that cannot be read counts as not containing the text.
            return containsText(entry) != notContaining;
        }
        return true;
    }

    private boolean acceptName(String name) {
        if (regex) {
            if (namePattern == null) {
                namePattern = Pattern.compile(fileNamePattern, caseSensitive ? 0 : Pattern.CASE_INSENSITIVE);
            }
            return namePattern.matcher(name).find();
        }
        if (nameMatcher == null) {
            // Without case sensitivity, both pattern and name are lowercased before matching, so
            // case differences vanish.
            nameMatcher = new WildcardMatcher(caseSensitive ? fileNamePattern : fileNamePattern.toLowerCase());
        }
        return nameMatcher.matches(caseSensitive ? name : name.toLowerCase());
    }

    private boolean containsText(FileEntry entry) {
        if (textPattern == null) {
            int flags = textCaseSensitive ? 0 : Pattern.CASE_INSENSITIVE;
            // Plain text is quoted so characters such as '.' or '*' match literally; only
            // textRegex treats searchText as a regular expression.
            textPattern = textRegex ? Pattern.compile(searchText, flags) : Pattern.compile(Pattern.quote(searchText), flags);
        }
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(entry.openInputStream()));
            String line;
            while ((line = in.readLine()) != null) {
                if (textPattern.matcher(line).find()) {
                    // Returns at the first matching line; the finally block still closes the
                    // reader.
                    return true;
                }
            }
        } catch (IOException e) {
            log.warn("Cannot read " + entry.getAbsolutePath() + ": " + e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return false;
    }

    public final boolean isRemote() {
        return remote;
    }

    public final void setRemote(boolean remote) {
        this.remote = remote;
    }

    public final void setCaseSensitive(boolean caseSensitive) {
        this.caseSensitive = caseSensitive;
    }

    public final void setDepth(int depth) {
        this.depth = depth;
    }

    public final String getFileNamePattern() {
        return fileNamePattern;
    }

    public final void setFileNamePattern(String fileNamePattern) {
        this.fileNamePattern = fileNamePattern;
        // Clears both name caches so the next accept rebuilds them from the new pattern.
        namePattern = null;
        nameMatcher = null;
    }

    public final boolean isRegex() {
        return regex;
    }

    public final void setRegex(boolean regex) {
        this.regex = regex;
    }

    public final boolean isSearchArchives() {
        return searchArchives;
    }

    public final void setSearchArchives(boolean searchArchives) {
        this.searchArchives = searchArchives;
    }

    public final boolean isFindText() {
        return findText;
    }

    public final void setFindText(boolean findText) {
        this.findText = findText;
    }

    public final String getSearchText() {
        return searchText;
    }

    public final void setSearchText(String searchText) {
        this.searchText = searchText;
        textPattern = null;
    }

    public final void setTextCaseSensitive(boolean textCaseSensitive) {
        this.textCaseSensitive = textCaseSensitive;
    }

    public final boolean isTextRegex() {
        return textRegex;
    }

    public final void setTextRegex(boolean textRegex) {
        this.textRegex = textRegex;
    }

    public final void setNotContaining(boolean notContaining) {
        this.notContaining = notContaining;
    }

    public final boolean isDateFilter() {
        return dateFilter;
    }

    public final void setDateFilter(boolean dateFilter) {
        this.dateFilter = dateFilter;
    }

    public final void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public final void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public final boolean isSizeFilter() {
        return sizeFilter;
    }

    public final void setSizeFilter(boolean sizeFilter) {
        this.sizeFilter = sizeFilter;
    }

    public final void setSize(long size) {
        this.size = size;
    }

    public final void setSizeComparison(int sizeComparison) {
        this.sizeComparison = sizeComparison;
    }

    public final boolean isAttributeFilter() {
        return attributeFilter;
    }

    public final void setAttributeFilter(boolean attributeFilter) {
        this.attributeFilter = attributeFilter;
    }

    public final void setPermissionPattern(String permissionPattern) {
        this.permissionPattern = permissionPattern;
    }

    public final void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public final void setHidden(boolean hidden) {
        this.hidden = hidden;
    }
}
