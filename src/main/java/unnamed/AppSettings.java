/*
 * Loads and saves the user's lasting UI and site state as one properties file in the configuration
 * directory. This covers window size and split positions, tabs and their selection, visible
 * file-list columns, per-site bookmarks, history, file bookmarks, connection statistics and sync
 * choices. The static load builds a new shared instance from the file and getInstance returns it,
 * so load must run first or getInstance gives null. Between load and save, callers read and change
 * the in-memory fields through getters, setters and the live lists the get methods hand out. save
 * rebuilds every property from those fields plus live state pulled from the application context,
 * the bookmark manager and the main window, then writes it over the same file.
 */
package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AppSettings {

	private static Log log                 = LogFactory.getLog(AppSettings.class);

    /**
     * Raw key/value pairs: load fills it from the file, and save replaces it with a fresh
     * instance, so a key that save does not write is lost on the next store.
     */
    private Properties  		 properties           = new Properties();
    
    /**
     * Shared instance, reassigned by each load call; null until load runs.
     */
    private static AppSettings  instance             = null;
    /**
     * Resolved lazily by getBookmarkFile and shared across instances, so every load and save uses
     * the same file.
     */
    private static FileEntry    bookmarkFile         = null;

    /**
     * Site id to saved remote paths, from bm. keys; the lists are Vectors because load casts them
     * back to Vector.
     */
    private Hashtable<String,List<String>> bookmarks       = new Hashtable<String, List<String>>();
    /**
     * Site id to visited paths from ht. keys; save replaces the entries of known sites and of the
     * local quick key, but other entries loaded earlier stay and are written again.
     */
    private Hashtable<String,List<String>> history         = new Hashtable<String, List<String>>();
    /**
     * Site id to a table of file bookmarks keyed by path, so adding the same path twice keeps one
     * entry.
     */
    private Hashtable<String,Hashtable<String, FileBookmark>>  fileBookmarks = new Hashtable<String, Hashtable<String, FileBookmark>>();
    /**
     * Held in memory only: save writes no key for this list or for the two lists below.
     */
    private List<String>                   recentLocalPaths  = new ArrayList<String>();
    private List<String>                   recentRemotePaths = new ArrayList<String>();
    private List<String>                   recentSearches    = new ArrayList<String>();
    /**
     * Tab states read from tab. keys at load; save writes tab keys from the main window, not from
     * these lists.
     */
    private List<TabState>                 leftTabs          = new Vector<TabState>();
    private List<TabState>                 rightTabs         = new Vector<TabState>();
    /**
     * Selected tab indexes as loaded; save writes the main window's current selection rather than
     * these values.
     */
    private int                            leftSelected      = 0;
    private int                            rightSelected     = 0;

    /**
     * Empty strings are also the fallbacks load uses when a sync key is missing.
     */
    private String                          syncSiteId       = "";
    private String                          syncRemotePath   = "";
    private String                          syncBookmarksCat = "";
    private boolean                         syncAutoRetrieve        = false;

    /**
     * These defaults match the fallbacks passed to getInt in load, so a file without these keys
     * gives the same layout as a failed load.
     */
    private int                             windowHeight  = 650;
    private int                             windowWidth   = 950;
    private int                             mainSplit     = 420;

    private int                             topSplit      = 450;
    private int                             bottomSplit   = 450;
    private int                             searchSplit   = 700;
    private int                             layoutState   = 2;
    private FileEntry                       commandText   = null;

    /**
     * Visible column indexes per side; setColumn keeps them ascending, and a fixed default set is
     * used when no saved value exists.
     */
    private List<Integer>                   localColumns  = new ArrayList<Integer>();
    private List<Integer>                   remoteColumns = new ArrayList<Integer>();

    /**
     * Creates the entry for bookmarks.prop under the config home on first use, then returns the
     * cached static value.
     */
    private static FileEntry getBookmarkFile()
    {
        if (bookmarkFile == null)
        {
            bookmarkFile = FileEntry.fromFile(new File(AppPaths.getConfigHome(), "bookmarks.prop"));
        }
        return bookmarkFile;
    }

    /**
     * Counts the stored entries, which include column 0 when it is present in the list.
     */
    public final int getColumnCount(boolean local)
    {
        if (local)
        {
            return localColumns.size();
        }
        else
        {
            return remoteColumns.size();
        }
    }

    /**
     * Column 0 answers true even when the list lacks it; any other column is found by a linear
     * scan. For example, the remote defaults [0,1,3,7] give true for 3 and false for 2.
     */
    public final boolean hasColumn(boolean local, int column)
    {
        // column 0 is always shown
        if (column == 0)
        {
            return true;
        }
        List<Integer> columns;
        if (local)
        {
            columns = localColumns;
        }
        else
        {
            columns = remoteColumns;
        }
        for (int i = 0; i < (columns.size ()); i++)
        {
              Integer col;
              col = columns.get(i);
            if (col.intValue() == column)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Showing a column inserts it before the first larger value, so an ascending list stays
     * ascending: adding 2 to [0,1,3] stops the scan at index 2 and gives [0,1,2,3]. A column
     * already present returns early, so no duplicate is added. Column 0 is ignored for both
     * showing and hiding.
     */
    public final void setColumn(boolean local, int column, boolean show)
    {
        if (column == 0)
        {
            return;
        }
        List<Integer> columns;
        if (local)
        {
            columns = localColumns;
        }
        else
        {
            columns = remoteColumns;
        }
        if (show)
        {
            int v;
            for (v = 0; v < (columns.size ()); v++)
            {
                  Integer col;
                  col = columns.get(v);
                if (col.intValue() == column)
                {
                    return;
                }
                if (col.intValue() > column)
                {
                    break;
                }
            }
            // If no larger value was found, v equals the size and the column is appended.
            columns.add(v, new Integer(column));
        }
        else
        {
            // Boxing selects the remove(Object) overload, which removes by value rather than by
            // index; an absent column leaves the list unchanged.
            columns.remove(new Integer(column));
        }
    }

    /**
     * Stored as given with no range check; save writes the value back unchanged.
     */
    public final void setWindowHeight(int h)
    {
        windowHeight = h;
    }

    public final int getWindowHeight()
    {
        return windowHeight;
    }

    public final int getWindowWidth()
    {
        return windowWidth;
    }

    public final void setWindowWidth(int w)
    {
        windowWidth = w;
    }

    public final int getBottomSplit()
    {
        return bottomSplit;
    }

    public final void setBottomSplit(int splitPos)
    {
        bottomSplit = splitPos;
    }

    public final void setSearchSplit(int splitPos)
    {
        searchSplit = splitPos;
    }

    public final int getSearchSplit()
    {
        return searchSplit;
    }

    public final int getMainSplit()
    {
        return mainSplit;
    }

    public final void setMainSplit(int splitPos)
    {
        mainSplit = splitPos;
    }

    public final int getTopSplit()
    {
        return topSplit;
    }

    /** The entry last shown in the quick connect bar's command field (null if none). */
    public final FileEntry getCommandText()
    {
        return commandText;
    }

    /** The queue/log layout mode at exit (2 queue left, 4 right). */
    public final void setLayoutState(int state)
    {
        layoutState = state;
    }

    public final void setTopSplit(int splitPos)
    {
        topSplit = splitPos;
    }

    /**
     * Called only by load to restore the indexes; there is no bounds check against the tab lists.
     */
    private void setSelectedTab(boolean left, int index)
    {
        if (left)
        {
            leftSelected = index;
        }
        else
        {
            rightSelected = index;
        }
    }

    /**
     * Returns the index read at load time, or 0 when the key was missing.
     */
    public final int getSelectedTab(boolean left)
    {
        if (left)
        {
            return leftSelected;
        }
        else
        {
            return rightSelected;
        }
    }

    /**
     * Replaces the shared instance on each call. If the file cannot be read, the error is logged
     * and an instance with default fields and both default column sets is returned, and all other
     * parsing is skipped. Otherwise it reads the scalar settings, then walks the sorted keys to
     * rebuild bookmarks, history, file bookmarks and site statistics, then tabs and columns.
     */
    public static AppSettings load()
    {
        PropertiesWrapper wrapper;
        //Loading bookmark and history file
        getBookmarkFile();
        instance = new AppSettings();
        try
        {
            // Any exception here, including a missing file, goes to the catch below; the wrapper
            // exists only once the properties have loaded.
            instance.properties.load(getBookmarkFile().openInputStream());
            wrapper = new PropertiesWrapper(instance.properties);
        }
        catch (Exception e)
        {
            log.error("Error loading CrossFtp site favorate bookmark and history file\n" + e.getMessage());
            instance.resetColumns(false);
            instance.resetColumns(true);
            return instance;
        }
        //Loading site sync information
        instance.syncSiteId = instance.properties.getProperty("sync.siteId", "");
        instance.syncRemotePath = instance.properties.getProperty("sync.remotePath", "");
        instance.syncBookmarksCat = instance.properties.getProperty("sync.bookmarksCat", "");
        instance.syncAutoRetrieve = wrapper.getBoolean("sync.autoRetrieve", false);

        instance.windowHeight = wrapper.getInt("window.h", 650);
        instance.windowWidth = wrapper.getInt("window.w", 950);
        instance.mainSplit = wrapper.getInt("window.split.main", 420);
        instance.topSplit = wrapper.getInt("window.split.top", 450);
        instance.bottomSplit = wrapper.getInt("window.split.bot", 450);
        instance.searchSplit = wrapper.getInt("window.split.search", 700);
        instance.layoutState = wrapper.getInt("window.layout", 2);
        // An absent key leaves commandText null; otherwise the value is the canonical path that
        // save wrote.
        if (instance.properties.getProperty("window.command") != null)
        {
            instance.commandText = FileEntry.fromFile(new File(instance.properties.getProperty("window.command")));
        }

        instance.setSelectedTab(true, wrapper.getInt("tab.leftSelected", 0));
        instance.setSelectedTab(false, wrapper.getInt("tab.rightSelected", 0));

        //Loading site bookmarks and history
        String[]                    keys    = new String[instance.properties.keySet().size()];
        int                         i = 0;
        for (Iterator iter = instance.properties.keySet().iterator(); iter.hasNext();)
        {
            String key;
            key = (String) iter.next();
            keys[i++] = key;
        }
        Arrays.sort(keys);
        String siteId                               = null;
        String path                                 = null;

        int                         numberOfTabs    = 0;

        Vector<String>              allBm;

        for (int key_i = 0; key_i < keys.length; key_i++)
        {
            String key;
            int pos;
            key = keys[key_i];
            // A bm. key such as bm.abc.03 gives site id abc, taken up to the first dot after the
            // prefix, and its value becomes the path. A key with no further dot is logged and
            // skipped, and a site id that contains a dot is cut at it.
            if (key.startsWith("bm."))
            {
                String subKey = key.substring(3); // bm.
                if ((pos = subKey.indexOf(".")) < 0)
                {
                    log.error("site favorate bookmark format error");
                }                    
                else
                {
                    siteId      = subKey.substring(0, pos);
                    path        = instance.properties.getProperty(key);
                    // Bookmark lists are created for any site id, whether or not the context knows
                    // the site.
                    if (instance.bookmarks.get(siteId) == null)
                    {
                        allBm = new Vector<String>();
                        instance.bookmarks.put(siteId, allBm);
                    }
                    allBm = (Vector<String>) instance.bookmarks.get(siteId);
                    allBm.add(path);
                }                    
            }
            else if (key.startsWith("ht."))
            {
                String subKey = key.substring("ht.".length()); // ht.
                if ((pos = subKey.indexOf(".")) < 0)
                {
                    log.error("site history format error");
                }                    
                else
                {
                    siteId      = subKey.substring(0, pos);
                    path        = instance.properties.getProperty(key);
                    // A list is created only for sites the application context returns; history
                    // keys of any other site find no list and are dropped.
                    if (instance.history.get(siteId) == null && AppContext.getInstance().getSite(siteId) != null)
                    {
                        allBm = new Vector<String>();
                        instance.history.put(siteId, allBm);
                    }
                    allBm = (Vector<String>) instance.history.get(siteId);
                    // history of unknown sites is skipped
                    if (allBm != null)
                    {
                        allBm.add(path);
                    }
                }                    
            }
            else if (key.startsWith("eb."))
            {
                String subKey = key.substring("ht.".length()); // same length as "eb."
                if ((pos = subKey.indexOf(".")) < 0)
                {
                    log.error("site history format error");
                }
                else
                {
                    siteId      = subKey.substring(0, pos);
                    path        = instance.properties.getProperty(key);
                    // File bookmarks of known sites go into the table keyed by path, so values
                    // that repeat collapse to one entry.
                    if (AppContext.getInstance().getSite(siteId) != null)
                    {
                        (instance.getFileBookmarks(siteId)).put(path, new FileBookmark(path));
                    }
                }                    
            }
            else if (key.startsWith("stats."))
            {
                // Both the totalConn and the lastConn key of a site reach this branch, and each
                // pass reads both values by full key, so a site with both keys gets the same
                // values applied twice; a missing value falls back to 0.
                String subKey = key.substring("stats.".length());
                if ((pos = subKey.indexOf(".")) < 0)
                {
                    log.error("site statisics format error");
                }
                else
                {
                    siteId = subKey.substring(0, pos);
                    FtpSite site = AppContext.getInstance().getSite(siteId);
                    if (site != null)
                    {
                        site.setMaxSessions(wrapper.getInt("stats." + siteId + "." + "totalConn", 0));
                        site.setLastRun(wrapper.getLong("stats." + siteId + "." + "lastConn", 0L));
                    }
                }
            }
            else if (key.startsWith("tab."))
            {
                // Counts every tab. key, including tab.leftSelected, tab.rightSelected and each
                // tab's several keys, so the count is only an upper bound for the loops below.
                numberOfTabs++;
            }
        }

        String siteKey;
        // Stops at the first index with no site key. A tab saved with only its site loads with a
        // null path, comparator 0 and ascending true.
        for (int idx = 0; idx < numberOfTabs; idx++)
        {
            siteKey = "tab.l." + Integer.toString(idx) + ".";
            siteId = (String) instance.properties.getProperty(siteKey + "site");
            if (siteId == null)
            {
                break;
            }
            path = (String) instance.properties.getProperty(siteKey + "path");
            int comp = wrapper.getInt(siteKey + "comp", 0);
            boolean asc = wrapper.getBoolean(siteKey + "asc", true);
            instance.leftTabs.add(new TabState(siteId, path, comp, asc));
        }

        for (int idx = 0; idx < numberOfTabs; idx++)
        {
            siteKey = "tab.r." + Integer.toString(idx) + ".";
            siteId = (String) instance.properties.getProperty(siteKey + "site");
            if (siteId == null)
            {
                break;
            }
            path = (String) instance.properties.getProperty(siteKey + "path");
            int comp = wrapper.getInt(siteKey + "comp", 0);
            boolean asc = wrapper.getBoolean(siteKey + "asc", true);
            instance.rightTabs.add(new TabState(siteId, path, comp, asc));
        }

        // A missing key restores the defaults; a present key is parsed, and it falls back to
        // column 0 alone when none of its tokens is a number.
        String cols = (String) instance.properties.getProperty("columns.index.local");
        if (cols != null)
        {
            parseColumns(instance.localColumns, cols);
        }
        else
        {
            instance.resetColumns(true);
        }
        cols = (String) instance.properties.getProperty("columns.index.remote");
        if (cols != null)
        {
            parseColumns(instance.remoteColumns, cols);
        }
        else
        {
            instance.resetColumns(false);
        }
        log.debug("Site favorate bookmarks, history and sync information loaded.");
        return instance;
    }

    /**
     * Null until load has run.
     */
    public static AppSettings getInstance()
    {
        return instance;
    }

    /**
     * For an unknown key, creates and stores an empty list, so callers always get a live list they
     * can add to; save writes its contents under bm. keys.
     */
    public final List<String> getBookmarks(String key)
    {
        List<String> list;
        if ((list = (List<String>) bookmarks.get(key)) == null)
        {
            list = new Vector<String>();
            bookmarks.put(key, list);
        }

        return list;
    }

    public final String getSyncRemotePath()
    {
        return syncRemotePath;
    }

    public final void setSyncRemotePath(String remotePath)
    {
        syncRemotePath = remotePath;
    }

    public final String getSyncSiteId()
    {
        return syncSiteId;
    }

    public final void setSyncSiteId(String siteId)
    {
        syncSiteId = siteId;
    }

    public final void setSyncAutoRetrieve(boolean autoRetrieve)
    {
        syncAutoRetrieve = autoRetrieve;
    }

    /**
     * Returns false whenever the context's registered flag is false, whatever value is stored;
     * save still writes the stored value.
     */
    public final boolean isSyncAutoRetrieve()
    {
        if (!AppContext.getInstance().registered)
        {
            return false;
        }
        return syncAutoRetrieve;
    }

    public final String getSyncBookmarksCat()
    {
        return syncBookmarksCat;
    }

    public final void setSyncBookmarksCat(String cat)
    {
        syncBookmarksCat = cat;
    }

    /**
     * Same create-on-demand pattern as getBookmarks; the returned list is the one save writes
     * under ht. keys unless putHistory replaces it first.
     */
    public final List getHistory(String key)
    {
        List list;
        if ((list = (List) history.get(key)) == null)
        {
            list = new Vector();
            history.put(key, list);
        }

        return list;
    }

    /**
     * Copies the list into a new Vector of strings, turning FileEntry items into absolute paths;
     * any other element is cast to String and throws ClassCastException if it is not one. The copy
     * replaces the previous entry for the key.
     */
    private void putHistory(String key, List list)
    {
        Vector<String> paths = new Vector<String>();
        for (Object item : list)
            paths.add(item instanceof FileEntry ? ((FileEntry) item).getAbsolutePath() : (String) item);
        history.put(key, paths);
    }

    public final List<String> getRecentLocalPaths()
    {
        return recentLocalPaths;
    }

    /**
     * Creates and stores an empty table for an unknown site, so load and callers can put into the
     * result directly.
     */
    public final Hashtable<String, FileBookmark> getFileBookmarks(String siteId)
    {
        Hashtable<String, FileBookmark> bookmarks;
        if ((bookmarks = (Hashtable<String, FileBookmark>) fileBookmarks.get(siteId)) == null)
        {
            bookmarks = new Hashtable<String, FileBookmark>();
            fileBookmarks.put(siteId, bookmarks);
        }

        return bookmarks;
    }

    /**
     * Ignores null and empty paths and skips only an exact repeat of the last entry: adding a, a,
     * b, a gives [a, b, a]. The list has no size limit here.
     */
    public final void addRecentLocalPath(String path)
    {
        if (path == null || path.equals(""))
        {
            return;
        }
        String lastPath = null;
        if (recentLocalPaths.size() > 0)
        {
            lastPath = (String) recentLocalPaths.get(recentLocalPaths.size() - 1);
        }
        if (!path.equals(lastPath))
        {
            recentLocalPaths.add(path);
        }

    }

    public final List<String> getRecentRemotePaths()
    {
        return recentRemotePaths;
    }

    /**
     * Same rule as addRecentLocalPath: empty input is ignored and only consecutive duplicates are
     * dropped.
     */
    public final void addRecentRemotePath(String path)
    {
        if (path == null || path.equals(""))
        {
            return;
        }
        String lastPath = null;
        if (recentRemotePaths.size() > 0)
        {
            lastPath = (String) recentRemotePaths.get(recentRemotePaths.size() - 1);
        }
        if (!path.equals(lastPath))
        {
            recentRemotePaths.add(path);
        }

    }

    public final List getRecentSearches()
    {
        return recentSearches;
    }

    /**
     * Same rule for search criteria: empty input is ignored and only a repeat of the last entry is
     * dropped.
     */
    public final void addRecentSearch(String criteria)
    {
        if (criteria == null || criteria.equals(""))
        {
            return;
        }
        String lastCriteria = null;
        if (recentSearches.size() > 0)
        {
            lastCriteria = (String) recentSearches.get(recentSearches.size() - 1);
        }
        if (!criteria.equals(lastCriteria))
        {
            recentSearches.add(criteria);
        }

    }

    /**
     * Returns the live list filled by load, not a copy.
     */
    public final List getTabs(boolean left)
    {
        if (left)
        {
            return leftTabs;
        }
        else
        {
            return rightTabs;
        }

    }

    /**
     * Local defaults are columns 0 to 3; remote defaults are 0, 1, 3 and 7.
     */
    private void resetColumns(boolean local)
    {
        if (local)
        {
            localColumns.clear();
            localColumns.add(new Integer(0));
            localColumns.add(new Integer(1));
            localColumns.add(new Integer(2));
            localColumns.add(new Integer(3));
        }
        else
        {
            remoteColumns.clear();
            remoteColumns.add(new Integer(0));
            remoteColumns.add(new Integer(1));
            remoteColumns.add(new Integer(3));
            remoteColumns.add(new Integer(7));
        }
    }

    /**
     * Clears the list, then adds each comma-separated integer once, in file order, skipping tokens
     * that Integer.valueOf rejects, such as blanks or text with spaces. For "3,x,1,3" the list
     * becomes [3, 1]. For "" the single empty token fails and the list becomes [0]. The result is
     * not sorted.
     */
    private static void parseColumns(List<Integer> list, String cols)
    {
        list.clear();
        String col_i[] = cols.split(",");
        for (int idx = 0; idx < col_i.length; idx++)
        {
            Integer col;
            col = null;
            try
            {
                col = Integer.valueOf(col_i[idx]);
                if (!list.contains(col))
                {
                    list.add(col);
                }

            }
            catch (NumberFormatException e)
            {
                continue;
            }
        }
        if (list.size() == 0)
        {
            list.add(new Integer(0));
        }
    }

    /**
     * Starts from an empty Properties, so only the keys written here survive. It needs the
     * application context with a main window, because tab states and selections are read from it.
     * Write errors are logged and not rethrown, so callers get no signal that the file was left
     * unchanged.
     */
    public final void save()
    {
        properties = new Properties();
        properties.setProperty("sync.siteId", syncSiteId);
        properties.setProperty("sync.remotePath", syncRemotePath);
        properties.setProperty("sync.bookmarksCat", syncBookmarksCat);
        properties.setProperty("sync.autoRetrieve", syncAutoRetrieve ? "T" : "F");
        properties.setProperty("window.h", String.valueOf(windowHeight));
        properties.setProperty("window.w", String.valueOf(windowWidth));
        properties.setProperty("window.split.main", String.valueOf(mainSplit));
        properties.setProperty("window.split.top", String.valueOf(topSplit));
        properties.setProperty("window.split.bot", String.valueOf(bottomSplit));
        properties.setProperty("window.split.search", String.valueOf(searchSplit));
        properties.setProperty("window.layout", String.valueOf(layoutState));
        if (commandText != null)
        {
            properties.setProperty("window.command", commandText.getCanonicalPath());
        }

        // Each bookmark list is written under bm.<site>.<index>, with the index formatted by
        // padNumber using the list size; load restores order by sorting these keys.
        for (Iterator<String> iter = bookmarks.keySet().iterator(); iter.hasNext();)
        {
              String key;
              key = iter.next();
              List<String>  list = (List<String>) bookmarks.get(key);
              int           idx = 0;
            for (String item : list)
            {
                  String sing;
                  sing = item;
                properties.put("bm." + key + "." + DialogUtil.padNumber(idx, list.size()), sing);
                idx++;
            }

        }

        // Visits only sites known to both the bookmark manager and the context. Statistics of zero
        // or less are not written, and load then defaults them to 0.
        List<SiteSettings> allSites = BookmarkManager.getInstance().getAllSites();
        FtpSite  site;
        for (Iterator<SiteSettings> iter = allSites.iterator(); iter.hasNext();)
        {
            String    sid;
            sid = iter.next().getSiteId();
            site = AppContext.getInstance().getSite(sid);
            if (site == null)
            {
                continue;
            }
            //History
            if (site.getHistory() != null)
            {
                putHistory(sid, site.getHistory());
            }
            if (site.getMaxSessions() > 0)
            {
                properties.put("stats." + sid + ".totalConn", String.valueOf(site.getMaxSessions()));
            }
            if (site.getLastRun() > 0)
            {
                properties.put("stats." + sid + ".lastConn", String.valueOf(site.getLastRun()));
            }
        }
        // The local side's quick history is stored under its quick key like any site; load keeps
        // it only if the context returns a site for that key.
        putHistory(LocalSite.getInstance().getQuickKey(), LocalSite.getInstance().getQuickHistory());


        for (Iterator<String> iter = history.keySet().iterator(); iter.hasNext();)
        {
              String key;
              key = iter.next();
              Vector<String>  hist = (Vector<String>) history.get(key);
              int           idx = 0;
            for (String item : hist)
            {
                  String sing;
                  sing = item;
                properties.put("ht." + key + "." + DialogUtil.padNumber(idx, hist.size()), sing);
                idx++;
            }

        }

        // File bookmarks are written as paths only, and load rebuilds each FileBookmark from its
        // path; indexes follow the table's key iteration order.
        for (Iterator<String> iter = fileBookmarks.keySet().iterator(); iter.hasNext();)
        {
              String key;
              key = iter.next();
              Hashtable<String, FileBookmark>  table = (Hashtable<String, FileBookmark>) fileBookmarks.get(key);
              int           idx = 0;
            for (String localPath : table.keySet())
            {
                properties.put("eb." + key + "." + DialogUtil.padNumber(idx, table.size()), localPath);
                idx++;
            }

        }

        // A tab with a null path or site -1 gets only its site key; load then restores it with the
        // default comparator and ascending order.
        List<TabState> tabList = AppContext.getInstance().getMainWindow().getTabStates(true);
        int index = 0;
        for (TabState state : tabList)
        {
            properties.put("tab.l." + Integer.toString(index) + ".site", state.site);
            if (state.path != null && !state.site.equals("-1"))
            {
                properties.put("tab.l." + Integer.toString(index) + ".path", state.path);
                properties.put("tab.l." + Integer.toString(index) + ".comp", Integer.toString(state.comp));
                properties.put("tab.l." + Integer.toString(index) + ".asc", state.asc ? "T" : "F");
            }
            index++;
        }
        tabList = AppContext.getInstance().getMainWindow().getTabStates(false);
        index = 0;
        for (TabState state : tabList)
        {
            properties.put("tab.r." + Integer.toString(index) + ".site", state.site);
            if (state.path != null && !state.site.equals("-1"))
            {
                properties.put("tab.r." + Integer.toString(index) + ".path", state.path);
                properties.put("tab.r." + Integer.toString(index) + ".comp", Integer.toString(state.comp));
                properties.put("tab.r." + Integer.toString(index) + ".asc", state.asc ? "T" : "F");
            }
            index++;
        }

        int selectedIndex = AppContext.getInstance().getMainWindow().getSelectedTabIndex(true);
        properties.put("tab.leftSelected", Integer.toString(selectedIndex));
        selectedIndex = AppContext.getInstance().getMainWindow().getSelectedTabIndex(false);
        properties.put("tab.rightSelected", Integer.toString(selectedIndex));

        // Joins the indexes with commas, so [0,1,3,7] becomes 0,1,3,7, the format parseColumns
        // reads; an empty list writes an empty string, which load turns into [0].
        String cols = "";
        for (int idx = 0; idx < localColumns.size(); idx++)
        {
            cols += localColumns.get(idx);
            if (idx + 1 < localColumns.size())
            {
                cols += ",";
            }
        }
        properties.put("columns.index.local", cols);
        cols = "";
        for (int idx = 0; idx < remoteColumns.size(); idx++)
        {
            cols += remoteColumns.get(idx);
            if (idx + 1 < remoteColumns.size())
            {
                cols += ",";
            }
        }
        properties.put("columns.index.remote", cols);

        // FileNotFoundException must be caught before IOException, its superclass; in the reverse
        // order the compiler rejects the second catch as unreachable.
        try
        {
            properties.store(getBookmarkFile().openOutputStream(), "CrossFTP bookmarks, history and sync default file.");
            log.debug("Bookmarks and history saved.");
        }
        catch (FileNotFoundException e)
        {
            log.error(e);
        }
        catch (IOException e)
        {
            log.error(e);
        }
    }
}
