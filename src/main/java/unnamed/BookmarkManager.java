/*
 * Keeps the bookmark tree of categories and sites as a Swing tree model. The tree is loaded from
 * and saved to a UTF-8 XML sites file in the configuration directory, and a backup copy sits
 * beside it. Loading parses the document, or else falls back to the backup or a fresh default
 * document, then settles the master key by comparing a hashed shadow against the app name, the
 * license key or a prompted password. reload builds tree nodes from the category data and
 * registers each category and site in AppContext's shared category and site tables, which import,
 * merge and add operations also update. Saving sorts every category except Quick, writes the file,
 * and can rebuild the tree through initTree.
 */
package unnamed;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.text.Collator;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

/**
 * Bookmark manager backed by the sites file in the configuration directory.<br>
 * Provide a pure {@link DefaultTreeModel} for sites displaying
 */
public class BookmarkManager extends DefaultTreeModel {

    private static Log logger = LogFactory.getLog(BookmarkManager.class);

    /**
     * The collator used to find the sorted insertion index of new categories and sites
     */
    private static Collator collator = Collator.getInstance();

    /**
     * Comparator used to sort categories
     */
    private static CollatedComparator categoryComparator = new CollatedComparator();

    /**
     * Comparator used to sort sites
     */
    private static CollatedItemComparator siteComparator = new CollatedItemComparator();

    /**
     * xml file name for sitemanager
     */
    private static String sitesFileName = "sites.xml";

    /**
     * backup file name for sitemanager
     */
    private static String backupFileName = "sites.xml.bak";

    /**
     * site file
     */
    private static FileEntry defaultSitesFile() {
        // Builds a new entry on each call. loadBookmarks compares its absolute path with
        // getSitesFile() to tell the default file from an import file, and saveBookmarks always
        // backs up this default file.
        return FileEntry.fromFile(new File(AppPaths.getConfigHome(), sitesFileName));
    }
    
    /**
     * Sites file; <code>null</code> makes it use the default sites file.
     */
    private FileEntry sitesFile = null;
    
    /**
     * backup file
     */
    private FileEntry backupFile = null;

    /**
     * Resolves lazily to the default file unless sitesFile was already set. importBookmarks sets
     * that field directly on a temporary manager before loading, which is how another file gets
     * read.
     */
    private FileEntry getSitesFile() {
        if (sitesFile == null)
            sitesFile = defaultSitesFile();
        return sitesFile;
    }
    
    /**
     * The backup entry is always in the configuration home, whatever sitesFile points to.
     */
    private FileEntry getBackupFile() {
        if (backupFile == null)
            backupFile = FileEntry.fromFile(new File(AppPaths.getConfigHome(), backupFileName));
        return backupFile;
    }

    /**
     * password to encrypt all sites.
     */
    private String masterKey = null;

    /**
     * @return the masterKey
     */
    public final String getMasterKey() {
        // Stays null until loadBookmarks or changeMasterKey sets it. importBookmarks calls equals
        // on it, so a key must be settled before importing.
        return masterKey;
    }

    /**
     * @param masterKey
     *            the masterKey to set
     */
    public final void setMasterKey(String masterKey) {
        // Only replaces the field. Stored passwords are not re-encrypted and the document shadow
        // is not updated; changeMasterKey does both.
        this.masterKey = masterKey;
    }

    /**
     * @return true once the tree has been initialized
     */
    public final boolean isLoaded() {
        // Becomes true only at the end of initTree, after the root node has been rebuilt.
        return loaded;
    }

    /**
     * Set by create and returned by getInstance; it is null until create has run.
     */
    private static BookmarkManager instance = null;

    /**
     * The bookmark document holding all categories
     */
    private BookmarkDocument bookmarks = null;

    /**
     * These translated labels are resolved once when the class initialises, using whatever
     * StringUtil.tran returns at that moment.
     */
    public final static String TITLE = "CrossFTP "+StringUtil.tran("Sites");

    public final static String QUICK_HISTORY = StringUtil.tran("Quick_History");

    public final static String SITES_LABEL = StringUtil.tran("Sites");

    private boolean loaded = false;

    /**
     * Path from the root to the node added last.
     */
    private TreeNode[] path = null;

    /**
     * Import the bookmarks of another sites file into this manager
     * 
     * @param adhocCategory
     *            category to import into, or <code>null</code> to keep the hierarchy
     * @param sitesFile
     *            site file
     * @return number of imported sites
     */
    public final int importBookmarks(Category adhocCategory, FileEntry sitesFile) {
        // A null file returns 0 before any temporary manager is built.
        if (sitesFile == null)
            return 0;

        // The temporary manager starts with an empty document from its constructor. Loading it
        // runs the full master key logic for the other file, which may show a password prompt.
        BookmarkManager bm = new BookmarkManager();

        if (sitesFile != null) {
            // Pointing the field at the import file makes loadBookmarks read it. Because that path
            // differs from the default, a parse failure returns false instead of offering backup
            // recovery or writing defaults.
            bm.sitesFile = sitesFile;
            if (!bm.loadBookmarks())
                bm = null;
        }
        else
            bm.setBookmarks(BookmarkXmlHandler.newInstance());

        // bm is null when the file could not be parsed or the master key prompt was cancelled.
        if (bm == null) {
            AppContext.getInstance().getLogger(null).reportInfo("Failed to import from file " + sitesFile.getName2()+".");
            return 0;
        }

        // If this manager still uses the app name as its key and the import does not, this tree is
        // first re-encrypted from the app name to the license key; a failed switch aborts with 0.
        // Example: this key = app name, imported key = license key, so this tree moves to the
        // license key and the check below then finds equal keys.
        if (masterKey.equals(GlobalOption.getInstance().getAppName())
                && !bm.masterKey.equals(GlobalOption.getInstance().getAppName())
                && !this.changeMasterKey(GlobalOption.getInstance().getAppName(),
                        GlobalOption.getInstance().getLicenseKey()))
            return 0;

        // When the keys still differ, the imported passwords are re-encrypted in the temporary
        // document under this manager's key, so both trees share one key before merging.
        // changeMasterKey also checks the imported key against that document's shadow.
        if (!masterKey.equals(bm.masterKey) && !bm.changeMasterKey(bm.masterKey, masterKey))
            return 0;

        // importCategories has already saved; initTree then rebuilds the root node from the merged
        // document.
        int sitesNum = this.importCategories(adhocCategory, bm.getBookmarks());
        this.initTree();

        return sitesNum;
    }

    /**
     * Import the sites of the specified BookmarkDocument to the category
     * 
     * @param category
     *            The category to which the sites of the BookmarkDocument will
     *            be added
     * @param bookmarks
     *            The bookmarkDocument contains the sites to be added
     * @return number of imported sites
     */
    private int importCategories(Category category, BookmarkDocument bookmarks) {
        int sitesNum = 0;
        List list;
        Iterator iter;

        // With a target category, the imported categories are placed beneath it; with null, they
        // are merged by id into the matching top-level categories.
        if (category != null) {
            String msg = "Process the bookmarks import to category " + category.getName()
                    + ".";
            // Reports to the application logger when one exists, otherwise to standard output.
            if (AppContext.getInstance().getLogger(null) != null) {
                AppContext.getInstance().getLogger(null).reportInfo(msg);
            }
            else {
                System.out.println(msg);
            }

            list = bookmarks.getCategories();
            Category cat;
            // A single source category is not recreated. Its sub-categories and sites go straight
            // into the target. Example: an export holding only "Work" adds Work's children to the
            // target, with no "Work" node of its own.
            if (list.size() == 1) {
                cat = (Category) list.get(0);
                sitesNum += this.importCategory(category, cat, true);
            }
            else {

                Category processedCat = null;
                for (iter = list.iterator(); iter.hasNext();) {
                    cat = (Category) iter.next();

                    processedCat = CategoryXmlHandler.newCategory();
                    processedCat.setName(cat.getName());

                    Category currentCat = null;
                    // A missing id is set to the current milliseconds so that the table lookup
                    // below has a key.
                    if (cat.getId() == null || cat.getId().equals("")) {
                        cat.setId(String.valueOf(System.currentTimeMillis()));
                    }

                    // The id is already known somewhere in the application, so a direct child of
                    // the target with the same id is reused if one exists.
                    if (AppContext.getInstance().getCategoryTable().get(cat.getId()) != null) {
                        boolean categoryHasFound = false;
                        for (Iterator iter0 = category.getCategories().iterator(); iter0
                                .hasNext();) {
                            currentCat = (Category) iter0.next();
                            // On a match, the existing child takes the imported name and receives
                            // the imported content.
                            if (currentCat.getId().equals(cat.getId())) {
                                categoryHasFound = true;
                                currentCat.setName(cat.getName());
                                processedCat = currentCat;
                                logger.debug("Update category " + processedCat.getName()
                                        + " to category " + category.getName());
                                break;
                            }
                        }

                        if (!categoryHasFound) { // Need to add a new category
                            // Otherwise a derived id with "1" appended is tried, e.g. "12" becomes
                            // "121". Importing the same file again therefore lands in the same
                            // derived copy instead of creating another.
                            processedCat.setId(cat.getId() + "1");
                            for (Iterator iter0 = category.getCategories().iterator(); iter0
                                    .hasNext();) {
                                currentCat = (Category) iter0.next();
                                if (currentCat.getId().equals(processedCat.getId())) {
                                    categoryHasFound = true;
                                    currentCat.setName(processedCat.getName());
                                    processedCat = currentCat;
                                    break;
                                }
                            }

                            // Neither id belongs to a direct child. If the derived id is free in
                            // the category table it is kept; otherwise a counter starting from the
                            // current milliseconds is bumped until an unused id is found. The
                            // category is then registered and attached.
                            if (!categoryHasFound) {
                                long j = System.currentTimeMillis();
                                while (AppContext.getInstance().getCategoryTable().get(
                                        processedCat.getId()) != null) {
                                    j = j + 1;
                                    processedCat.setId(String.valueOf(j));
                                }

                                AppContext.getInstance().getCategoryTable().put(
                                        processedCat.getId(), processedCat);
                                category.addCategory(processedCat);
                                logger.debug("Added category "
                                        + processedCat.getName() + " to category "
                                        + category.getName());

                            }
                        }

                        // Copies the source's children and sites recursively into whichever
                        // category was chosen, updating existing duplicates, and adds their site
                        // count.
                        sitesNum += this.importCategory(processedCat, cat, true);
                        continue;
                    }
                    else {
                        // An id unknown to the table is kept as is, registered, and appended to
                        // the target.
                        processedCat.setId(cat.getId());
                        AppContext.getInstance().getCategoryTable().put(
                                processedCat.getId(), processedCat);
                        category.addCategory(processedCat);
                        logger.debug("Added category " + processedCat.getName()
                                + " to category " + category.getName());

                        sitesNum += this.importCategory(processedCat, cat, true);
                    }
                }
            }
        }
        else { // The category is null, must keep the hierarchies of the
            // sites to be added
            List toBeMergedCategory = bookmarks.getCategories();
            // Each current top-level category is paired with every imported top-level category of
            // equal id. Imported top-level categories whose id matches none are not added.
            List currentCategories = this.getBookmarks().getCategories();
            for (Iterator iter0 = currentCategories.iterator(); iter0.hasNext();) {
                Category cat1 = (Category) iter0.next();
                for (Iterator iter1 = toBeMergedCategory.iterator(); iter1.hasNext();) {
                    Category cat2 = (Category) iter1.next();
                    if (cat1.getId().equals(cat2.getId()))
                        sitesNum += this.mergeCategory(cat1, cat2);
                }
            }

            // After merging, every site settings object in the tree is rewritten from its FtpSite
            // in the site table. This carries the readFrom updates made in mergeCategory back into
            // the settings that get saved.
            List sites = this.getAllSites();
            for (Iterator iter0 = sites.iterator(); iter0.hasNext();) {
                SiteSettings sit = (SiteSettings) iter0.next();
                FtpSite site;
                site = AppContext.getInstance().getSite(sit.getSiteId());
                site.writeTo(sit, true);
            }

        }

        // Saving with reload also sorts the categories and rebuilds the tree.
        this.saveBookmarks(true);
        return sitesNum;
    }

    /**
     * Add all sites without deleting the existed sites in the category
     * 
     * @param category
     *            category the sites are added to
     * @param sourceCat
     *            category whose sites and sub-categories are added
     * @return number of added sites
     */
    private int importCategory(Category category, Category sourceCat,
            boolean updateWhenDuplicate) {
        int sitesNum = 0;

        // Null arguments log an error and count zero sites.
        if ((category == null) || (sourceCat == null)) {
            logger.error("processed cat is null!");
            return 0;
        }

        // Sub-categories are handled depth-first before the sites of this level.
        List list0 = sourceCat.getCategories();
        for (Iterator iter = list0.iterator(); iter.hasNext();) {
            boolean hasCategoryFound = false;
            Category currentCat = null;
            Category cat = (Category) iter.next();

            currentCat = CategoryXmlHandler.newCategory();
            currentCat.setName(cat.getName());

            if (cat.getId() == null || cat.getId().equals("")) {
                cat.setId(String.valueOf(System.currentTimeMillis()));
            }

            // Id resolution follows importCategories: reuse a direct child with this id, else one
            // with the id plus "1", else a fresh millisecond id unused in the category table.
            if (AppContext.getInstance().getCategoryTable().get(cat.getId()) != null) {
                for (Iterator iier = category.getCategories().iterator(); iier
                        .hasNext();) {
                    Category tmpCat = (Category) iier.next();
                    if (tmpCat.getId().equals(cat.getId())) {
                        hasCategoryFound = true;
                        tmpCat.setName(cat.getName());
                        currentCat = tmpCat;
                        logger.debug("Updated category " + currentCat.getName()
                                + " to category " + category.getName());
                        break;
                    }
                }

                if (!hasCategoryFound) {
                    currentCat.setId(cat.getId() + "1");

                    for (Iterator iier = category.getCategories().iterator(); iier
                            .hasNext();) {
                        Category tmpCat = (Category) iier.next();
                        if (tmpCat.getId().equals(currentCat.getId())) {
                            hasCategoryFound = true;
                            tmpCat.setName(currentCat.getName());
                            currentCat = tmpCat;
                            break;
                        }
                    }

                    if (!hasCategoryFound) {
                        long i = System.currentTimeMillis();
                        while (AppContext.getInstance().getCategoryTable().get(
                                currentCat.getId()) != null) {
                            i = i + 1;
                            currentCat.setId(String.valueOf(i));
                        }

                        AppContext.getInstance().getCategoryTable().put(
                                currentCat.getId(), currentCat);
                        category.addCategory(currentCat);
                        logger.debug("Added category " + currentCat.getName()
                                + " to category " + category.getName());

                    }
                }
            }
            else {
                currentCat.setId(cat.getId());

                AppContext.getInstance().getCategoryTable().put(currentCat.getId(),
                        currentCat);
                category.addCategory(currentCat);
                logger.debug("Added category " + currentCat.getName() + " to category "
                        + category.getName());
            }
            // The recursive call returns the number of sites in the whole sub-tree, which is added
            // to this level's count.
            sitesNum += this.importCategory(currentCat, cat, updateWhenDuplicate);
        }

        List list = sourceCat.getSites();
        SiteSettings site;
        FtpSite fs;
        for (Iterator iter = list.iterator(); iter.hasNext();) {
            site = (SiteSettings) iter.next();

            // The FtpSite built from the imported settings carries the site id used for lookups
            // and writes values back into settings objects.
            fs = FtpSite.fromSettings(site);

            // For a site id already in the table, a direct site of the target with the same id is
            // looked for.
            if (AppContext.getInstance().getSiteTable().get(fs.getSiteId()) != null) {
                boolean hasSiteFound = false;
                for (Iterator iier = category.getSites().iterator(); iier.hasNext();) {
                    SiteSettings currentSite = (SiteSettings) iier.next();
                    if (currentSite.getSiteId().equals(site.getSiteId())) {
                        // A matching entry in the target is overwritten from the imported site
                        // instead of adding a second copy.
                        fs.writeTo(currentSite, true);
                        hasSiteFound = true;
                        logger.debug("Updated site " + fs.getName()
                                + " to category " + category.getName());
                        break;
                    }
                }

                // If the id is known elsewhere but not in this category, init() runs on the
                // FtpSite before it replaces the table entry under its site id. The imported
                // settings object is then added to the category.
                if (!hasSiteFound) {
                    fs.init();
                    AppContext.getInstance().getSiteTable()
                            .put(fs.getSiteId(), fs);
                    fs.writeTo(site, updateWhenDuplicate);
                    category.addSite(site);
                    logger.debug("Added site " + fs.getName() + " to category "
                            + category.getName());
                }

                // Updated and added sites both count as imported.
                sitesNum++;
                continue;
            }

            // An unknown site id is registered and its settings are appended. saveBookmarksTo
            // relies on this same path to fill its copy, so saving also registers sites here.
            AppContext.getInstance().getSiteTable().put(fs.getSiteId(), fs);
            fs.writeTo(site, updateWhenDuplicate);

            category.addSite(site);
            sitesNum++;
            logger.debug("Added site " + fs.getName() + " to category "
                    + category.getName());

        }

        return sitesNum;
    }

    /**
     * Merge the sub-categories and sites of cat2 into cat1
     * 
     * @param cat1
     * @param cat2
     * @return number of sites added directly to cat1
     */
    private static int mergeCategory(Category cat1, Category cat2) {
        int siteNum = 0;
        List sameCatList = cat2.getCategories();
        Category cat3 = null;
        // Sub-categories are looked up in the global category table, not among cat1's children. A
        // known id therefore merges into that category wherever it sits in the tree.
        for (Iterator iter0 = sameCatList.iterator(); iter0.hasNext();) {
            Category cat = (Category) iter0.next();
            cat3 = (Category) AppContext.getInstance().getCategoryTable().get(
                    cat.getId());
            if (cat3 != null) {
                // The count returned by nested merges is discarded, so only sites added directly
                // to cat1 are counted.
                mergeCategory(cat3, cat);
            }
            else {
                // An unknown id becomes a new category with the same id and name. It is
                // registered, attached to cat1, and then filled recursively.
                cat3 = CategoryXmlHandler.newCategory();
                cat3.setName(cat.getName());
                cat3.setId(cat.getId());
                AppContext.getInstance().getCategoryTable().put(cat3.getId(), cat3);
                cat1.addCategory(cat3);
                logger.debug("Added category " + cat3.getName() + " to category "
                        + cat1.getName());

                mergeCategory(cat3, cat);
            }
        }

        List sameSiteList = cat2.getSites();
        SiteSettings site1 = null;
        FtpSite fs1 = null;
        for (Iterator iter0 = sameSiteList.iterator(); iter0.hasNext();) {
            site1 = (SiteSettings) iter0.next();

            // Sites are matched by id in the global site table.
            fs1 = (FtpSite) AppContext.getInstance().getSiteTable().get(site1.getSiteId());
            if (fs1 == null) {
                // A new site adds the imported settings object itself and registers an FtpSite
                // built from it.
                cat1.addSite(site1);
                fs1 = FtpSite.fromSettings(site1);
                AppContext.getInstance().getSiteTable().put(fs1.getSiteId(), fs1);
                siteNum++;
                logger.debug("Added site " + site1.getName() + " to category "
                        + cat1.getName());
            }
            else {
                // For an existing site only the FtpSite is updated. The settings in the tree are
                // rewritten from it later, by the loop in importCategories.
                fs1.readFrom(site1);
                AppContext.getInstance().getLogger(null).reportInfo(
                        "Site " + fs1.getName()
                                + " already exists and its content is updated.");
            }
        }

        return siteNum;
    }

    /**
     * Init 2 categories at the root node
     */
    public final void initTree() {
        // getQuickCategory and getSiteCategory match by id or name, so a category named Quick or
        // Site counts as present even with another id.
        boolean needSaveBookmarks = false; // If category Quick or Site are
        // needed to be created

        if (this.getQuickCategory() == null) {
            Category cat = CategoryXmlHandler.newCategory();
            cat.setId("Quick");
            cat.setName("Quick");
            // bookmarks is never null here after construction, since the constructor installs an
            // empty document.
            bookmarks.addCategory(cat);
            needSaveBookmarks = true;
        }

        if (getSiteCategory() == null) {
            Category cat = CategoryXmlHandler.newCategory();
            cat.setId("Site");
            cat.setName("Site");
            bookmarks.addCategory(cat);
            needSaveBookmarks = true;
        }

        if (needSaveBookmarks) {
            // Saves without reloading, because saveBookmarks(true) would call initTree again.
            saveBookmarks(false);
        }

        // root is DefaultTreeModel's own field. The document is wrapped in a fresh node, and
        // reloadAll fills the whole tree below it.
        root = new DefaultMutableTreeNode(bookmarks);
        setRoot(root);
        reloadAll(root);
        loaded = true;
    }

    public BookmarkManager() {
        // The model starts without a root; a tree is shown only after initTree runs.
        super(null);
        // An empty document is installed so that getBookmarks returns a value before loadBookmarks
        // runs.
        BookmarkDocument doc = BookmarkXmlHandler.newInstance();
        this.setBookmarks(doc);
    }

    private void reloadAll(TreeNode parent) {
        // reload replaces the parent's children first, so the loop walks the freshly built nodes.
        // Site nodes get no children, so the recursion ends at them.
        reload(parent);
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (!isLeaf(parent))
                reloadAll(parent.getChildAt(i));
        }
    }

    /**
     * find a site by it's settings id.<br>
     * 
     * @param id
     * @return null if site not found
     */
    public final SiteSettings findSiteById(String id) {
        String uuid = null;
        SiteSettings temp = null;

        // Searches each top-level category through getSitesUnder and returns the first match. A
        // null id never matches, because equals(null) is false.
        List list = this.getBookmarks().getCategories();

        Category cat = null;

        for (Iterator iter = list.iterator(); iter.hasNext();) {
            cat = (Category) iter.next();

            List sites = this.getSitesUnder(cat);
            for (Iterator iterator = sites.iterator(); iterator.hasNext();) {
                temp = (SiteSettings) iterator.next();
                uuid = temp.getSiteId();
                if (uuid.equals(id))
                    return temp;
            }

        }

        return null;
    }

    /**
     * @return all sites in an vector instance.
     */
    public final List getAllSites() {
        // Order: for each top-level category, the sites of its sub-categories come before its own
        // sites.
        Vector sites = new Vector();

        List list = this.getBookmarks().getCategories();
        Category cat;

        for (Iterator iter = list.iterator(); iter.hasNext();) {
            cat = (Category) iter.next();

            sites.addAll(this.getSitesUnder(cat));
        }

        return sites;
    }

    /**
     * Get the sites under the specified category
     * 
     * @param cat
     * @return null if cat is null
     */
    public final List getSitesUnder(Category cat) {
        // Example: Site with one own site and a sub-category Default holding three sites yields
        // four entries, with Default's three first.
        if (cat == null)
            return null;

        Category temp = null;
        Vector vector = new Vector();

        List list = cat.getCategories();
        for (Iterator iter = list.iterator(); iter.hasNext();) {
            temp = (Category) iter.next();

            vector.addAll(getSitesUnder(temp));
        }

        vector.addAll(cat.getSites());

        return vector;
    }

    /**
     * @see javax.swing.tree.DefaultTreeModel#isLeaf(java.lang.Object)
     */
    @Override
    public boolean isLeaf(Object aNode) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) aNode;
        Object o = node.getUserObject();
        // Only sites are leaves, so an empty category still shows as an expandable folder.
        if (o instanceof SiteSettings)
            return true;
        return false;
    }


    /**
     * @param node
     * @see javax.swing.tree.DefaultTreeModel#reload(javax.swing.tree.TreeNode)
     */
    @Override
    public void reload(TreeNode node) {
        if (node == null)
            return;
        DefaultMutableTreeNode n;
        Object o;
        Category cat;
        n = (DefaultMutableTreeNode) node;

        // Every call discards the node's children and rebuilds them from the data, which is why
        // reloadAll must recurse after it.
        n.removeAllChildren();

        o = n.getUserObject();
        // Sub-categories are added before sites. addSite relies on this order when it offsets the
        // child index by the sub-category count.
        if (o instanceof Category) {
            cat = (Category) o;
            Category temp;

            List list = cat.getCategories();
            for (int i = 0; i < list.size(); i++) {
                temp = (Category) list.get(i);
                n.add(new DefaultMutableTreeNode(temp));

                // add category into hashtable
                if (temp.getId() == null || temp.getId().equals("")) {
                    // If both the name and the id are empty, only the name gets a default; the id
                    // stays empty and the category is not put in the table.
                    if (temp.getName() == null || temp.getName().equals("")) {
                        temp.setName("Category");
                        logger.error("Category name is null or empty!");
                    }
                    else {
                        logger.error("Category id is null!");
                        // Example: if millisecond 1000 is already an id in the table, 1001 is
                        // tried next, and so on until a free value is found.
                        long i0 = System.currentTimeMillis();
                        while (AppContext.getInstance().getCategoryTable().get(
                                String.valueOf(i0)) != null) {
                            i0++;
                        }
                        temp.setId(String.valueOf(i0));
                        AppContext.getInstance().getCategoryTable().put(temp.getId(),
                                temp);
                        logger.debug("Put category " + temp.getName()
                                + " in hashtable, id: " + temp.getId());
                    }
                }
                else {
                    if (AppContext.getInstance().getCategoryTable().get(temp.getId()) == null) {
                        AppContext.getInstance().getCategoryTable().put(temp.getId(),
                                temp);
                        logger.debug("Put category " + temp.getName()
                                + " in hashtable. id: " + temp.getId());
                    }
                    else {
                        // An existing entry for this id is replaced, so the table points at the
                        // object now in the tree.
                        AppContext.getInstance().getCategoryTable().put(temp.getId(),
                                temp);
                        logger
                                .debug("Duplicated category id. Update category "
                                        + temp.getName() + " in hashtable. id: "
                                        + temp.getId());
                    }
                }

                logger.debug("Add category node " + temp.getName());
            }

            list = cat.getSites();
            FtpSite fs;
            for (int i = 0; i < list.size(); i++) {
                SiteSettings temp0 = (SiteSettings) list.get(i);
                n.add(new DefaultMutableTreeNode(temp0));
                // add FtpSite into hashtable
                Hashtable siteTable = AppContext.getInstance().getSiteTable();
                // A site without an id gets a default name when its name is null, and init() runs
                // on its FtpSite before registration.
                if (temp0.getSiteId() == null || temp0.getSiteId().equals("")) {
                    logger.error("site id is null!");
                    if (temp0.getName() == null)
                        temp0.setName("Empty Site");
                    fs = FtpSite.fromSettings(temp0);
                    fs.init();
                    siteTable.put(fs.getSiteId(), fs);
                    logger.debug("Put site " + temp0.getName()
                            + " in siteTable, id = " + temp0.getSiteId());
                }
                else {
                    // Unlike categories, an FtpSite already in the table is kept and not replaced
                    // from the settings.
                    if (siteTable.get(temp0.getSiteId()) == null) {
                        fs = FtpSite.fromSettings(temp0);
                        siteTable.put(fs.getSiteId(), fs);
                        logger.debug("Put site " + temp0.getName()
                                + " in siteTable, id = " + temp0.getSiteId());
                    }
                }

                logger.debug("Add site node " + temp0.getName());
            }
        }
        else if (o instanceof BookmarkDocument) {
            BookmarkDocument doc = (BookmarkDocument) o;
            Category category;
            List list = doc.getCategories();
            // At the root, only Quick and Site get nodes, at most two and in document order.
            int quick_site = 0; // Only show the Quick and Site categories at the
            // root
            for (int i = 0; i < list.size() && quick_site < 2; i++) {
                category = (Category) list.get(i);
                // Categories with blank names are skipped before their ids are checked.
                if (category.getName() == null || category.getName().trim().equals(""))
                    continue;
                // Other top-level categories stay in the document and the saved file but get no
                // tree node.
                if (!category.getId().equals("Quick") && !category.getId().equals("Site"))
                    continue;

                if (category.getId() == null || category.getId().equals("")) {
                    logger.error("Category id is null!");
                    long id = System.currentTimeMillis();
                    while (AppContext.getInstance().getCategoryTable().get(
                            String.valueOf(id)) != null)
                        id++;

                    category.setId(String.valueOf(id));
                    AppContext.getInstance().getCategoryTable().put(category.getId(),
                            category);

                    logger.debug("Put category " + category.getName()
                            + "in hashtable, id: " + category.getId());
                }
                else {
                    if (AppContext.getInstance().getCategoryTable().get(category.getId()) == null) {
                        AppContext.getInstance().getCategoryTable().put(category.getId(),
                                category);
                        logger.debug("Put category " + category.getName()
                                + " in hashtable. id: " + category.getId());
                    }
                }

                n.add(new DefaultMutableTreeNode(category));
                quick_site++;

                logger.debug("Add Category node " + category.getName()
                        + " in bookmark, children cat num: " + category.getCategories().size());
            }
        }
        // The superclass reload fires the structure-changed event for this node after its children
        // have been rebuilt.
        super.reload(node);
    }

    // Sorts the categories and sites under the given category recursively
    private void sortCategory(Category category) {
        List categories = category.getCategories();
        List sites = category.getSites();
        // The lists returned by the getters are sorted in place with collator-based comparators.
        Collections.sort(categories, categoryComparator);
        Collections.sort(sites, siteComparator);

        for (Iterator iter = categories.iterator(); iter.hasNext();) {
            sortCategory((Category) iter.next());
        }
    }

    /**
     * Create a bookmark manager and make it singleton
     */
    public static BookmarkManager create() {
        // Replaces any earlier singleton. Nothing is loaded here; callers still need loadBookmarks
        // and initTree.
        BookmarkManager bm = new BookmarkManager();
        instance = bm;
        return bm;
    }

    /**
     * Copies a category with its sites and sub-categories. All sites/categories
     * of the copy are newly created.
     * 
     * @param cat
     * @return the copy
     */
    public static Category copyCategory(Category cat) {
        // A new table tracks the category names on the branch being copied.
        return copyCategoryTree(cat, new Hashtable());
    }

    /**
     * @param category
     * @param map
     *            names of the categories on the branch being copied
     * @return the copy
     */
    private static Category copyCategoryTree(Category category, Hashtable map) {
        Category result = CategoryXmlHandler.newCategory();
        result.setId(category.getId());
        result.setName(category.getName());
        map.put(category.getName(), category.getName());

        FtpSite ftpSite;
        Group siteCopy;
        List sites = category.getSites();
        for (Iterator iter = sites.iterator(); iter.hasNext();) {
            SiteSettings ss = (SiteSettings) iter.next();
            // Each site is rebuilt through FtpSite into a new Group settings object, so the copy
            // shares no site settings objects with the source.
            ftpSite = FtpSite.fromSettings(ss);
            siteCopy = Group.create();
            ftpSite.writeTo(siteCopy, true);
            result.addSite(siteCopy);
        }

        List cats = category.getCategories();
        for (Iterator iter = cats.iterator(); iter.hasNext();) {
            Category element = (Category) iter.next();
            // A sub-category whose name matches one on the current branch is skipped. Example: a
            // "Docs" category inside "Docs" is not copied, while "Docs" under another branch still
            // is.
            if (!map.containsKey(element.getName()))
                result.addCategory(copyCategoryTree(element, map));
        }
        map.remove(category.getName());
        return result;
    }

    /**
     * Get the class instance
     * 
     * @return
     */
    public static BookmarkManager getInstance() {
        // Returns null until create has been called.
        return instance;
    }

    /**
     * Load the sites from the sites file
     * 
     * @return False if the master key prompt was cancelled.
     */
    public final boolean loadBookmarks() {
        boolean needSaveBookmarks = false;

        try {
            // The file is read as UTF-8. Only an IOException leads to the recovery path below.
            BookmarkDocument tb = BookmarkXmlHandler.parse(new InputStreamReader(
                    getSitesFile().openInputStream(), "UTF-8"), false);
            setBookmarks(tb);
            logger.debug("Load bookmarks from file " + getSitesFile().getAbsolutePath());
        } catch (IOException e) {
            logger.error("Failed to load bookmarks");
            logger.trace(e);
            // For a file other than the default one, no recovery or defaults are attempted, so a
            // failed import changes nothing here.
            if (!getSitesFile().getAbsolutePath().equals(defaultSitesFile().getAbsolutePath()))
                return false; // a file to import that is no sites file: import nothing, leave it as it is

            int x = -1;
            // On the first run no dialog is shown and the code goes straight to the default
            // document.
            if (!GlobalOption.getInstance().isFirstRun()
                    && (x = JOptionPane.showConfirmDialog(null, 
                                    "Failed to load sites, press Yes to recover the lastest backup, press No to reset the bookmarks.", 
                                    "Recover sites", JOptionPane.YES_NO_OPTION)) == JOptionPane.YES_OPTION)
            {
                // The backup is copied over the sites file and then parsed again; if the copy or
                // the parse fails, the defaults below are used.
                if (FileUtils.copyFile(getBackupFile(), getSitesFile()))
                {
                    try
                    {
                        BookmarkDocument tb = BookmarkXmlHandler.parse(new InputStreamReader(
                                getSitesFile().openInputStream(), "UTF-8"), false);
                        setBookmarks(tb);
                        logger.debug("Load bookmarks from file " + getSitesFile().getAbsolutePath());
                        return true;
                    } catch (IOException e1)
                    {
                    }
                }
            }
            
            // Make a default one
            logger.debug("Initialize the bookmarks");
            // Reached when recovery was declined, failed, or skipped on the first run.
            this.bookmarks = BookmarkXmlHandler.newInstance();

            // Make Quick and Site Category
            List categories = this.bookmarks.getCategories();
            if (categories.size() == 0) {
                // One timestamp seeds the Default category id and the sample site ids curTime+4 to
                // curTime+6, keeping them distinct from each other.
                long curTime = System.currentTimeMillis();

                Category quick = CategoryXmlHandler.newCategory();
                quick.setName("Quick");
                quick.setId("Quick");
                AppContext.getInstance().getCategoryTable().put(quick.getId(), quick);
                // Quick and Site are put in the category table and appended to the document's
                // category list.
                categories.add(quick);

                Category site = CategoryXmlHandler.newCategory();
                site.setName("Site");
                site.setId("Site");
                AppContext.getInstance().getCategoryTable().put(site.getId(), site);
                categories.add(site);

                Category defaultCat = CategoryXmlHandler.newCategory();
                defaultCat.setName("Default");
                defaultCat.setId(String.valueOf(curTime));
                AppContext.getInstance().getCategoryTable().put(defaultCat.getId(),
                        defaultCat);
                // Default is nested under Site, not at the root, because the root shows only Quick
                // and Site.
                site.addCategory(defaultCat);

                // Three anonymous sample sites on port 21 with connection type 1.
                addDefaultSite(defaultCat, "Firefox",
                        "ftp://ftp.mozilla.org/pub/mozilla.org/firefox/", 21,
                        true, null, null, null, 1, curTime + 4);
                addDefaultSite(defaultCat, "Linux Kernel",
                        "ftp://ftp.kernel.org", 21, true, null, null, null, 1,
                        curTime + 5);
                addDefaultSite(defaultCat, "Microsoft Windows",
                        "ftp://ftp.microsoft.com", 21, true, null, null, null, 1,
                        curTime + 6);

                // A version is set before the first save of the new document.
                this.bookmarks.setVersion("1");

                // Save the bookmarks
                saveBookmarks(false);
            }
        }

        // Category with name Site or Quick must have id as Site or Quick
        String id;
        // Runs for a loaded file as well as for defaults, because other code finds these
        // categories by their fixed ids.
        List cats = bookmarks.getCategories();
        for (Iterator iter = cats.iterator(); iter.hasNext();) {
            Category category = (Category) iter.next();
            if (category.getName().equals("Site") && !category.getId().equals("Site")) {
                category.setId("Site");
                needSaveBookmarks = true;
            }

            if (category.getName().equals("Quick")
                    && !category.getId().equals("Quick")) {
                category.setId("Quick");
                needSaveBookmarks = true;
            }
        }

        if (needSaveBookmarks)
            saveBookmarks(false);

        // master password
        if ((id = bookmarks.getShadow()) != null && !id.trim().equals("")) {
            // The app name is tried first, then the license key; a match sets the key without any
            // prompt.
            String cleanPassord = GlobalOption.getInstance().getAppName();
            if (id.equals(LicenseKeyValidator.sampleChars(LicenseKeyValidator.sha(cleanPassord)))) {
                masterKey = GlobalOption.getInstance().getAppName();
            }
            else if (id
                    .equals(LicenseKeyValidator.sampleChars(LicenseKeyValidator.sha(cleanPassord = GlobalOption.getInstance().getLicenseKey())))) {
                masterKey = GlobalOption.getInstance().getLicenseKey();
            }
            else {
                // Neither built-in key matches, so the user is asked until the hash of the entered
                // password matches the shadow.
                PasswordPromptDialog pd = new PasswordPromptDialog("Master key for site manager",
                        false);

                while (!pd.isCancelled()) {
                    pd.setVisible(true);
                    cleanPassord = pd.getPassword();

                    // pd.isCancelled() became true means the Cancel were pressed.
                    if (pd.isCancelled())
                        return false;

                    // A null or wrong password shows an error and the dialog is shown again.
                    if (cleanPassord == null || !id.equals(LicenseKeyValidator.sampleChars(LicenseKeyValidator.sha(cleanPassord)))) {
                        DialogUtil.showErrorIn((Frame) null,
                                "Incorrect password entered?", (Exception) null);
                        continue;
                    }
                    masterKey = cleanPassord;
                    break;
                }
            }
        }
        else {
            // No master password: encrypt the sites with the license key
            if (changeMasterKey(null, GlobalOption.getInstance().getLicenseKey()))
                saveBookmarks(false);
        }

        return true;
    }

    /**
     * Save the site settings hashtable to the specified bookmarks file.<br>
     * The bookmarks being saved may be current category or adhoc one
     * 
     * @param bookmarks The bookmarks will be saved.
     * @return True if save to the bookmarks file
     */
    public final boolean saveBookmarksTo(FileEntry bookmarks, boolean updateWhenDuplicate) {
        List list;
        Category cat, copy;

        // A null target returns false without writing.
        if (bookmarks == null)
            return false;

        // Save the bookmarks to a new instance
        BookmarkDocument doc = new BookmarkXmlHandler();
        doc.setVersion(this.getBookmarks().getVersion());
        doc.setShadow(this.getBookmarks().getShadow());

        list = this.getBookmarks().getCategories();

        for (int i = 0; i < list.size(); i++) {
            cat = (Category) list.get(i);
            copy = new CategoryXmlHandler();
            copy.setId(cat.getId());
            copy.setName(cat.getName());
            doc.addCategory(copy);
            // importCategory fills each copy and also registers what it copies in AppContext's
            // category and site tables, as it does during an import.
            this.importCategory(copy, cat, updateWhenDuplicate);
        }

        doc.setOutputEncoding("UTF-8");
        try {
            doc.write(new OutputStreamWriter(bookmarks.openOutputStream(),
                    "UTF-8"));
            logger.info("Bookmarks Saved successfully");
            return true;
        } catch (IOException e) {
            logger.warn("Bookmarks saved failed");
            return false;
        }

    }

    /**
     * Save the sites to the sites file.
     * <p>
     * 
     * @param reloadTree
     * @return True if saving the sites file ok.
     */
    public final boolean saveBookmarks(boolean reloadTree) {
        try
        {
            // The default sites file is copied to the backup only when it is larger. A truncated
            // sites file therefore does not overwrite a fuller backup: with 5000 bytes against
            // 4800 the copy happens, with 100 bytes against 4800 the backup is kept.
            if (defaultSitesFile().getLength() > getBackupFile().getLength()) {
                if (FileUtils.copyFile(defaultSitesFile(), getBackupFile()))
                    logger.debug("Site bookmarks backup sucessfully");
                else 
                    logger.warn("Site bookmarks backup failed");
            }
        } catch (Exception e1)
        {
            // A backup failure is printed and the save continues.
            e1.printStackTrace();
        }

        BookmarkDocument doc = getBookmarks();

        List cats = doc.getCategories();
        for (Iterator iter = cats.iterator(); iter.hasNext();) {
            Category category = (Category) iter.next();
            // Quick keeps its insertion order, matching addSite, which also skips sorted insertion
            // there.
            if (!category.getId().equals("Quick"))
                sortCategory(category);// 对目录排序
        }

        doc.setOutputEncoding("UTF-8");
        try {
            // Writes to getSitesFile(), while the backup step above always works on the default
            // file.
            doc.write(new OutputStreamWriter(getSitesFile().openOutputStream(), "UTF-8"));
            logger.debug("Bookmarks Saved successfully");
            if (AppContext.getInstance().getLogger(null) != null)
                AppContext.getInstance().getLogger(null).reportInfo("Bookmarks saved.");
        } catch (IOException e) {
            logger.warn("Bookmarks saved failed");
            return false;
        }

        // initTree rebuilds the nodes from the sorted document so the view matches the saved
        // order.
        if (reloadTree)
            this.initTree();

        return true;
    }

    public final boolean changeMasterKey(String oldMasterKey, String newMasterKey) {
        // The old key must be null exactly when the document has no shadow. Either mismatch
        // returns false before any password is touched.
        BookmarkDocument doc = getBookmarks();

        // An old key needs shadow info, and no old key needs none
        if (oldMasterKey != null
                && (doc.getShadow() == null || doc.getShadow().trim().equals("")))
            return false;

        if (oldMasterKey == null && doc.getShadow() != null
                && !doc.getShadow().trim().equals(""))
            return false;

        // The old key is checked by hashing it the same way as the stored shadow; a wrong key
        // returns false and nothing changes.
        if (oldMasterKey != null) {
            String shadow = LicenseKeyValidator.sampleChars(LicenseKeyValidator.sha(oldMasterKey));
            if (!shadow.equals(doc.getShadow()))
                return false;
        }

        // All passwords are re-encrypted before the key and shadow are replaced. A CryptoException
        // is logged per site and does not stop the change.
        List cats = doc.getCategories();
        for (Iterator iter = cats.iterator(); iter.hasNext();) {
            Category category = (Category) iter.next();
            reencryptSites(oldMasterKey, newMasterKey, category);
        }

        this.masterKey = newMasterKey;
        // The new shadow uses the same sampleChars(sha(key)) form that loadBookmarks compares
        // against.
        doc.setShadow(LicenseKeyValidator.sampleChars(LicenseKeyValidator.sha(masterKey)));

        return true;
    }

    /**
     * @param oldMasterKey
     *            Master key before encripting
     * @param newMasterKey
     *            Master key after encripting
     * @param category
     *            Category to be encripted
     */
    private void reencryptSites(String oldMasterKey, String newMasterKey, Category category) {
        // Sub-categories are processed depth-first, then the sites of this category.
        List cats = category.getCategories();
        for (Iterator iter = cats.iterator(); iter.hasNext();) {
            Category cat = (Category) iter.next();
            reencryptSites(oldMasterKey, newMasterKey, cat);
        }

        List sites = category.getSites();
        for (Iterator iter0 = sites.iterator(); iter0.hasNext();) {
            SiteSettings sit = (SiteSettings) iter0.next();

            // Null or blank passwords are left untouched.
            if (sit.getPassword() != null && !sit.getPassword().trim().equals("")) {
                String encriptedPwd = sit.getPassword();
                try {
                    // A null old key means the passwords are still plain text, so they are
                    // encrypted directly; otherwise each is decrypted with the old key and then
                    // encrypted with the new one.
                    if (oldMasterKey == null) {
                        Crypto c = Crypto.forKey(newMasterKey);
                        String encriptedText = c.encrypt(encriptedPwd);
                        sit.setPassword(encriptedText);
                    }
                    else {
                        String decriptedText = Crypto.forKey(
                                oldMasterKey).decrypt(encriptedPwd);
                        Crypto c = Crypto.forKey(newMasterKey);
                        String encriptedText = c.encrypt(decriptedText);
                        sit.setPassword(encriptedText);
                    }
                } catch (CryptoException e) {
                    // On failure, that site's password keeps its previous value.
                    System.out.println(e.getMessage());
                    logger.error(e);
                }
            }
        }
    }

    /**
     * Add a category in the manager
     * 
     * @param parentNode
     * @param category
     * 
     * @return index where category is added. <code>-1</code> if adding
     *         category failed.
     */
    public final int addCategory(MutableTreeNode parentNode, Category category) {
        int index = -1;
        Category parentCat = null;
        Object o = ((DefaultMutableTreeNode) parentNode).getUserObject();

        if (o instanceof Category) {
            parentCat = (Category) o;
        }
        else {
            logger.error("Parent is not a category, cannot insert!");
            return -1;
        }

        List list = parentCat.getCategories();
        // Only the Quick category directly under the root rejects sub-categories.
        if (parentNode.getParent().equals(this.getRoot())
                && parentCat.getName().equals("Quick")) {
            logger.error("Category cannot be added in Quick.");
            return -1;
        }

        // index starts at -1 and grows for each existing name that sorts before the new one,
        // stopping at the first that does not. Example: existing [Alpha, Delta] and new "Beta"
        // give index 0, then 1 after the increment, so Beta goes between them. This assumes the
        // list is already sorted.
        for (Iterator iter = list.iterator(); iter.hasNext();) {
            if (collator.compare(category.getName(), ((Category) iter.next()).getName()) > 0) {
                index++;
                continue;
            }
            break;
        }
        index++;

        // The same index is used in the data list and the tree, which works because reload places
        // sub-categories before sites.
        list.add(index, category);
        AppContext.getInstance().getCategoryTable().put(category.getId(), category);

        DefaultMutableTreeNode node = new DefaultMutableTreeNode(category);
        this.insertNodeInto(node, parentNode, index);
        // reloadAll fills the new node's children from the category's own content.
        this.reloadAll(node);
        // Recorded so that getPath can return the route to the node added last.
        path = node.getPath();

        return index;
    }

    /**
     * add a site to the quick map. no matter whether the site is quick or not,
     * it will be added quick-map. it is used to record the browsing records.
     * 
     * @param site
     * @return 0 if added, <code>-1</code> if the Quick category was not found
     */
    public final int addSiteToQuick(FtpSite site) {
        // Searches the root's children for the category named Quick and delegates to addSite.
        DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) this.getRoot();
        Category quickCat = null;

        if (rootNode == null)
            return -1;

        Object o;
        DefaultMutableTreeNode dChild;
        for (int i = 0; i < rootNode.getChildCount(); i++) {
            dChild = (DefaultMutableTreeNode) rootNode.getChildAt(i);
            o = dChild.getUserObject();

            if (o instanceof Category) {
                quickCat = (Category) o;
                if (quickCat == null)
                    return -1;

                if (quickCat.getName().equals("Quick")) {
                    // addSite skips sorting for the top-level Quick, so its index stays 0 and each
                    // new entry goes to the front of Quick's site list.
                    addSite(dChild, site);
                    return 0;
                }
            }
        }

        return -1;
    }

    /**
     * @return the Site category, or null if not found
     */
    public final Category getSiteCategory() {
        Category category;
        if (bookmarks != null) {
            // Returns the first top-level category whose id or name is Site, in document order.
            // initTree uses a null result to create the category.
            for (Iterator iter = bookmarks.getCategories().iterator(); iter.hasNext();) {
                category = (Category) iter.next();
                if (category.getId().equals("Site"))
                    return category;
                if (category.getName().equals("Site"))
                    return category;
            }
        }

        String msg = "Cannot find the category Site";
        if (AppContext.getInstance().getLogger(null) != null) {
            AppContext.getInstance().getLogger(null).reportWarning(msg);
        }
        else {
            System.out.println(msg);
        }
        return null;
    }

    /**
     * @return the Quick category, or null if not found
     */
    public final Category getQuickCategory() {
        Category category;
        if (bookmarks != null) {
            // Same matching as getSiteCategory, using Quick for the id and the name.
            for (Iterator iter = bookmarks.getCategories().iterator(); iter.hasNext();) {
                category = (Category) iter.next();
                if (category.getId().equals("Quick"))
                    return category;
                if (category.getName().equals("Quick"))
                    return category;
            }
        }

        String msg = "Cannot find the category Quick";
        if (AppContext.getInstance().getLogger(null) != null) {
            AppContext.getInstance().getLogger(null).reportWarning(msg);
        }
        else {
            System.out.println(msg);
        }

        return null;
    }

    /**
     * Add a site to the root node of specified parent node
     * 
     * @param parentNode
     * @param site
     * @return The index where the site is added
     */
    public final int addSite(MutableTreeNode parentNode, FtpSite site) {
        int index = -1;
        Category parentCat = null;
        Object o = ((DefaultMutableTreeNode) parentNode).getUserObject();

        if (o instanceof Category) {
            parentCat = (Category) o;
        }
        else {
            logger.error("Parent is not a category, cannot insert!");
            return -1;
        }

        List list = parentCat.getSites();
        Iterator iter = list.iterator();

        // The tree gets a new settings object written from the site, while the site table keeps
        // the FtpSite itself under the settings' id.
        SiteSettings st = Group.create();
        site.writeTo(st, true);

        String strSite = st.getName();

        // Sorted insertion by collated name applies everywhere except the top-level Quick.
        if (!(parentNode.getParent().equals(this.getRoot()) && parentCat.getName()
                .equals("Quick")))
            for (int i = 0, size = list.size(); i < size; i++) {
                if (collator.compare(strSite, ((SiteSettings) iter.next()).getName()) > 0) {
                    index++;
                }
                else
                    break;
            }
        // Example: existing [a, c] and new "b" give index 0, then 1 after the increment.
        index++;

        list.add(index, st);
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(st);
        // The tree child index is offset by the sub-category count because sites follow
        // sub-categories. Example: two sub-categories and site index 1 give child index 3.
        this.insertNodeInto(node, parentNode, index
                + parentCat.getCategories().size());
        // the hashtable will put current ftpsite object;

        AppContext.getInstance().getSiteTable().put(st.getSiteId(), site);
        path = node.getPath();
        return index;
    }

    /**
     * Create a site with the given settings and add it to the category
     */
    public static void addDefaultSite(Category category, String name, String url, int port,
            boolean anonymous, String user, String password, String description,
            int connectionType, long id) {
        // Builds the FtpSite, writes it into a new settings object, registers it and adds it.
        // category.addSite comes last, so a MalformedURLException leaves the category unchanged.
        try {
            FtpSite fs = FtpSite.createNew();
            fs.setUrl(url);
            fs.setName(name);
            fs.setPort(port);
            fs.setSiteId(String.valueOf(id));
            fs.setAnonymous(anonymous);
            // The user name and password are applied only when given, and the password is set in
            // raw form.
            if (user != null)
                fs.setUserName(user);
            if (password != null)
                fs.setRawPassword(password);
            fs.setComment(description);
            fs.setProtocol(connectionType);
            SiteSettings st = Group.create();
            fs.writeTo(st, true);
            AppContext.getInstance().getSiteTable().put(fs.getSiteId(), fs);
            category.addSite(st);
        } catch (MalformedURLException e) {
            logger.error(e);
        }
    }

    /**
     * @return Returns the bookmarks.
     */
    public synchronized final BookmarkDocument getBookmarks() {
        // Synchronised together with setBookmarks; the other fields have no locking.
        return bookmarks;
    }

    /**
     * @param bookmarks
     *            The bookmarks to set.
     */
    synchronized private void setBookmarks(BookmarkDocument bookmarks) {
        this.bookmarks = bookmarks;
    }

    /**
     * @return path from root to the instance added last event.
     */
    public final TreeNode[] getPath() {
        // null until addCategory or addSite has run.
        return path;
    }
}
