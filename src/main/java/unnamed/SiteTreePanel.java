package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

/**
 * Tree view of the bookmark model, with a popup menu and key bindings for editing sites and
 * categories. The action fields receive this panel before the constructor body runs, so tree,
 * model and host are still null while those actions are built.
 */
public class SiteTreePanel extends JPanel {
    static Log log = LogFactory.getLog(SiteTreePanel.class);

    private BookmarkManager model;
    protected SiteSettingsPanel host;
    public JTree tree;
    private ApplyAction applyAction = new ApplyAction(this);
    private BookmarkDeleteAction deleteAction = new BookmarkDeleteAction(this);
    private NewCategoryAction newCategoryAction = new NewCategoryAction(this);
    private NewSiteAction newSiteAction = new NewSiteAction(this);
    private CopyUrlAction copyUrlAction = new CopyUrlAction(this);
    private SaveSitesAction saveSitesAction = new SaveSitesAction(this);
    private RenameNodeAction renameNodeAction = new RenameNodeAction(this);
    private CutNodeAction cutNodeAction = new CutNodeAction(this);
    private PasteNodeAction moveAction = new PasteNodeAction(this); // moves the remembered node
    private DuplicateSiteAction duplicateSiteAction = new DuplicateSiteAction(this);

    /**
     * Set by rememberSelection and read by moveRememberedNode; it is not cleared after a move.
     */
    private TreePath savedPath;
    /**
     * dirty and modified are always set together by markDirty, and this class never resets either
     * flag.
     */
    private boolean dirty = false;
    private boolean modified = false; // the tree has ever been modified from start up
    
        /**
         * Loads the model first if needed, because the tree and the expansion of the Site category
         * read its root. When readonly, no selection listener, popup menu or key bindings are
         * installed, so the actions are reachable only through their getters. Selection is limited
         * to one path, and the methods below read only that path.
         */
        public SiteTreePanel(BookmarkManager e, SiteSettingsPanel aHost,
                         boolean readonly) {
        host = aHost;

        model = e;

        if (!model.isLoaded()) {
            model.initTree();
        }

        // create a TreeModelListener that monitors the changes to bookmark tree.
        model.addTreeModelListener(new SiteTreeModelListener(this));
        // create the tree by passing in the tree model
        tree = new BookmarkTree(model, this);
        // set rendering engine for the tree
        SiteTreeCellRenderer siteTreeCellRender = new SiteTreeCellRenderer(this);
        tree.setCellRenderer(siteTreeCellRender);

        if (readonly) {
            // make the tree read only
            tree.setEditable(false);
        } else {
            // make it editable 
            tree.setEditable(true);
            // listen to selection changes
            tree.addTreeSelectionListener(new SiteTreeSelectionListener(this));
            
            // These aliases refer to the same objects as tree and this.
            JTree jTree1 = tree;
            SiteTreePanel jPanel1 = this;

            JPopupMenu jPopupMenu1 = new javax.swing.JPopupMenu();
            JMenu jMenu2 = new javax.swing.JMenu(StringUtil.tran("New"));
            jPopupMenu1.add(jMenu2);

            jMenu2.add(this.newSiteAction);
            jMenu2.add(this.newCategoryAction);

            jPopupMenu1.add(this.copyUrlAction);

            AppContext.getInstance();
            jPopupMenu1.addSeparator();
            jPopupMenu1.add(deleteAction);
            jPopupMenu1.add(jPanel1.renameNodeAction);

            // jMenu2 is reused for the second submenu; the New submenu already holds its items.
            jMenu2 = new javax.swing.JMenu(StringUtil.tran("Color Categorize"));
            jPopupMenu1.add(jMenu2);

            // The entry with a null color sits alone above the separator, apart from the seven
            // fixed colors.
            jMenu2.add(new ColorAction(this, null));
            jMenu2.addSeparator();
            jMenu2.add(new ColorAction(this, Color.RED));
            jMenu2.add(new ColorAction(this, Color.BLUE));
            jMenu2.add(new ColorAction(this, Color.GREEN));
            jMenu2.add(new ColorAction(this, Color.ORANGE));
            jMenu2.add(new ColorAction(this, Color.YELLOW));
            jMenu2.add(new ColorAction(this, Color.MAGENTA));
            jMenu2.add(new ColorAction(this, Color.BLACK));

            jPopupMenu1.addSeparator();
            jPopupMenu1.add(duplicateSiteAction);
            jPopupMenu1.add(cutNodeAction);
            jPopupMenu1.add(moveAction);

            // The same action instances back the popup items and these bindings, so enabling or
            // disabling one affects both.
            NamedAction.bind(jTree1, jPanel1.newSiteAction,
                                          0);
            NamedAction.bind(jTree1, jPanel1.newCategoryAction,
                                          0);
            NamedAction.bind(jTree1, jPanel1.copyUrlAction,
                                          0);
            NamedAction.bind(jTree1, jPanel1.deleteAction,
                                          0);
            NamedAction.bind(jTree1, jPanel1.renameNodeAction,
                                          0);
            NamedAction.bind(jTree1, jPanel1.duplicateSiteAction,
                                          0);
            NamedAction.bind(jTree1, jPanel1.cutNodeAction,
                                         0);
            NamedAction.bind(jTree1, jPanel1.moveAction,
                                         0);
            
            jTree1.addMouseListener(new SiteTreePopupMouseAdapter(this, jPopupMenu1));
        }

        // our own cell editor, used for renaming sites and categories
        TreeNodeCellEditor editor = new TreeNodeCellEditor(this, new JTextField());
        // The custom editor is wrapped in DefaultTreeCellEditor with the same renderer, so the row
        // being edited keeps the renderer's icon beside the text field.
        tree.setCellEditor(new DefaultTreeCellEditor(tree, siteTreeCellRender, editor));

        // allow only one single tree path selected.
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.
                                                  SINGLE_TREE_SELECTION);
        // allow tree to show handles to expand.
        tree.setShowsRootHandles(true);
        
        // expand the site tree.
        expandSiteCategory();
        
        JScrollPane scrollPane = new JScrollPane(tree);
        setLayout(new BorderLayout());
        add(scrollPane, BorderLayout.CENTER);
    }

    /**
     * Returns whether the tree has unsaved changes.
     *
     * @return
     */
    public final boolean isDirty() {
        return dirty;
    }

    /**
     * Marks the tree as changed.
     *
     * @param b
     */
    public final void markDirty(boolean b) {
        // Both flags are set to true whatever b is.
        dirty = true;
        modified = true;
    }

    /**
     * Returns the site tree.
     *
     * @return
     */
    public final JTree getTree() {
        return tree;
    }

    /**
     * Returns the modified.
     * @return boolean
     */
    public final boolean isModified() {
        return modified;
    }

    /**
     * Expand the branch of "Site" node by default.
     */
    private void expandSiteCategory() {
        // Only direct children of the root are searched, and the first category named exactly
        // "Site" wins. If none is found, nothing is expanded. Children are cast to
        // DefaultMutableTreeNode, so the model must use that node type.
        TreeNode root = (TreeNode) model.getRoot();
        DefaultMutableTreeNode siteNode = null;

        for (int i = 0; i < root.getChildCount(); i++) {
            DefaultMutableTreeNode n = (DefaultMutableTreeNode) root.getChildAt(i);
            Object obj = n.getUserObject();

            if (obj instanceof Category) {
                Category c = (Category) obj;

                if (c.getName().equals("Site")) {
                    siteNode = n;
                    break;
                }
            }
        }

        if (siteNode != null) {
            TreePath path = new TreePath(new Object[] { root, siteNode });
            tree.expandPath(path);
        }
    }

    /**
     * Adds a new untitled site to the "Quick" category.
     */
    public final void addQuickSite() {
        // Searches only the root's direct children for a category named exactly "Quick". It
        // selects that category and hands the new site to addSite, which adds it under the
        // selected node.
        TreeNode root = (TreeNode) model.getRoot();
        DefaultMutableTreeNode quickNode = null;
        Category category = null;

        for (int i = 0; i < root.getChildCount(); i++) {
            DefaultMutableTreeNode n = (DefaultMutableTreeNode) root.getChildAt(i);
            Object obj = n.getUserObject();

            if (obj instanceof Category) {
                // category is overwritten for every category seen, but after the break it is the
                // Quick one, which is the only case where it is read.
                category = (Category) obj;

                if (category.getName().equals("Quick")) {
                    quickNode = n;
                    break;
                }
            }
        }

        if (quickNode != null) {
            TreePath path = new TreePath(new Object[] { root, quickNode });
            tree.setSelectionPath(path);
            FtpSite newSite = FtpSite.createNew();
            // The number is the current site count plus one. For example, with 3 sites in Quick
            // the new one is named "Untitled 4" (translated). The name is not checked against
            // existing names.
            newSite.setName(StringUtil.tran("Untitled") + " " +
                            (category.getSites().size() + 1));
            addSite(newSite);
        } else {
            log.error("Cannot find the quick category!");
        }
    }

    /**
     * Returns the bookmark category on which the node is highlighted.
     * @return BookmarkCategory The selected category, return null, if 1) no treenode selected,
     * 2) a site is selected instead of a category.
     */
    public final Category selectedCategory() {
        Category category = null;

        TreePath path = tree.getSelectionPath();
        if (path != null) {
            // With single selection, the last selected component is the end of path.
            DefaultMutableTreeNode node =
                    (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
            Object userObj = node.getUserObject();

            if (userObj instanceof Category) {
                category = (Category) userObj;
            }
        }

        return category;
    }

    /**
     * Returns the site on which the node is highlighted.
     * @return Site The selected site. If the selection node is not a site, 
     * will return null;
     */
    public final SiteSettings getSelectedSite() {
        SiteSettings site = null;

        TreePath path = tree.getSelectionPath();
        if (path != null) {
            DefaultMutableTreeNode node =
                    (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
            Object userObj = node.getUserObject();

            if (userObj instanceof SiteSettings) {
                site = (SiteSettings) userObj;
            }
        }

        return site;
    }

    /**
     * Returns the path of current selected node.
     * @return TreePath
     */
    public final TreePath getSelectionPath() {
        return tree.getSelectionPath();
    }

    /**
     * Set the path to be selected.
     * @param path TreePath
     */
    public final void selectPath(TreePath path) {
        tree.setSelectionPath(path);
    }

    /**
     * Highlight the site in the tree.
     * @param site FtpSite
     */
    public final void selectSite(FtpSite site) {
        // A null site selects the root alone; deleteSelected relies on this to clear a site
        // selection.
        if (site == null) {
            tree.setSelectionPath(new TreePath(new Object[] { model.getRoot() }));
            return;
        }

        // Nodes are matched by site id, not by identity, so any FtpSite with the same id finds the
        // node. If nothing matches, the selection stays unchanged.
        TreeNode siteNode = findSiteNode((TreeNode) model.getRoot(), site);

        if (siteNode != null) {
        	Vector pathVector = new Vector();

        	// The path is collected from the node up to the root and then reversed, because
        	// TreePath wants the root first. For root > Site > s, the vector holds [s, Site, root]
        	// and treePath becomes [root, Site, s].
        	pathVector.add(siteNode);
        	for (TreeNode nodePtr = siteNode.getParent();
        	nodePtr != null; nodePtr = nodePtr.getParent()) {
        		pathVector.add(nodePtr);
        	}
        	Object [] treePath = new Object[pathVector.size()];
        	int j = 0;
        	for (int i = pathVector.size() - 1; i >= 0; i--) {
        		treePath[j++] = pathVector.get(i);
        	}
            
            TreePath path = new TreePath(treePath);
            tree.setSelectionPath(path);
            // scrollPathToVisible also expands collapsed ancestors so the row can be shown.
            tree.scrollPathToVisible(path);
            
        }
    }

    /**
     * helper function of  selectSite() to find the site treenode in the tree.
     * @param nodeIn
     * @param site
     * @return
     */
    private TreeNode findSiteNode(TreeNode nodeIn, FtpSite site) {
        // Depth-first search in child order; returns the first node whose SiteSettings has the
        // site's id, or null. Every non-site child is searched recursively, whatever its user
        // object. Each visited site must have a non-null id, because equals is called on it.
        TreeNode outNode = null;

        for (int i = 0; i < nodeIn.getChildCount(); i++) {
            DefaultMutableTreeNode n = (DefaultMutableTreeNode) nodeIn.getChildAt(
                    i);
            Object obj = n.getUserObject();

            if (obj instanceof SiteSettings) {
                SiteSettings siteNode = (SiteSettings) obj;

                if (siteNode.getSiteId().equals(site.getSiteId())) {
                    outNode = n;
                    break;
                }
            } else {
                TreeNode tempNode = findSiteNode(n, site);

                if (tempNode != null) {
                    outNode = tempNode;
                    break;
                }
            }
        }

        return outNode;
    }

    /**
     * Removes the passed in path from the site tree.
     * @param path The path to be removed.
     * @return boolean It returns false if error happened, otherwise true;
     */
    private boolean removeNode(TreePath path) {
        // Removes the child from both the parent Category and the tree model, so the bookmark data
        // and the view stay in step. Returns false for a null path, a node without a parent, a
        // parent that does not hold a Category, or a child that is neither a site nor a category.
        if (path == null) {
            return false;
        }

        DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) path.
                                           getLastPathComponent();
        DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) childNode.
                                            getParent();

        if (parentNode != null) {
            Object parentObj = parentNode.getUserObject();
            if (parentObj != null) {
                if (parentObj instanceof Category) {
                    Category parent = (Category) parentObj;
                    Object obj = childNode.getUserObject(); // child node

                    if (obj instanceof SiteSettings) {
                        SiteSettings child = (SiteSettings) obj;
                        parent.removeSite(child);
                        model.removeNodeFromParent(childNode);

                        return true;
                    } else if (obj instanceof Category) {
                        Category childCategory = (Category) obj;
                        parent.removeCategory(childCategory);
                        model.removeNodeFromParent(childNode);

                        return true;
                    }
                } else {
                    log.error("Unknown type of Parent node's user object");
                    return false;
                }
            }
        }

        return false;
    }

    /**
     * Add the site to the tree directly (not from Site settings dialog box).
     *
     * If currently selected node is NULL, nothing will be added.
     * If currently selected node is a Category,then the Site will be added
     * to the end of the category.
     * If currently selected node is a Site, then the Site will be added to
     * the parent first.
     * If the Site cannot be added, a warning message will be
     * poped up.
     * @param site Site The site instance to be added to site tree.
     */
    public final void addSite(FtpSite site) {
        // Nothing is added when no node is selected.
        TreePath path = tree.getSelectionPath();
        if (path != null) {
            DefaultMutableTreeNode parentNode =
                    (DefaultMutableTreeNode) path.getLastPathComponent();
            Object userObj = parentNode.getUserObject();

            if (userObj instanceof SiteSettings) { // a site does not accept children
                parentNode = (DefaultMutableTreeNode) parentNode.getParent();
            }

            // A negative result means the model rejected the site. On success, the model's getPath
            // gives the path that is then shown and selected.
            if (model.addSite(parentNode, site) >= 0) {
                path = new TreePath(model.getPath());
                tree.scrollPathToVisible(path);
                tree.setSelectionPath(path); // highlight the added node
                host.focusHost();
                markDirty(true);
            } else {
                JOptionPane.showMessageDialog(this,
                                              StringUtil.tran(
                        "Site cannot be added here"), StringUtil.tran("Error"),
                                              JOptionPane.WARNING_MESSAGE);
            }
        }
    }

    /**
     * Saves the bookmarks.
     */
    public final void saveBookmarks() {
        model.saveBookmarks(false);
    }

    /**
     * Ask for confirm_save, if the site has been modified.
     */
    private boolean confirmSave() {
        // Returns false only when the user cancels. It returns true without asking when nothing is
        // selected, a category is selected, or the site has no pending changes. Unlike
        // confirmSaveNode, a NO answer keeps the host page as it is.
        TreePath path = tree.getSelectionPath();

        if (path != null) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.
                                          getLastPathComponent();
            Object obj = node.getUserObject();

            if (obj instanceof SiteSettings) {
                SiteSettings siteNode = (SiteSettings) obj;
                FtpSite site = AppContext.getInstance().getSite(siteNode.getSiteId());
                
                if (host.hasChanges(site)) {
                    int result = JOptionPane.showConfirmDialog(host,
                                                               StringUtil.tran(
                            "Do you want to save the changes for the site?"),
                            StringUtil.tran("Confirm Saving"),
                            JOptionPane.YES_NO_CANCEL_OPTION);

                    if (result == JOptionPane.YES_OPTION) {
                        // The host writes its fields into site first, and site is then copied into
                        // the node, so the node receives the edited values.
                        host.saveSite(site);
                        site.writeTo(siteNode, true);
                    } else if (result == JOptionPane.CANCEL_OPTION) {
                        return false;
                    }
                }
            }

            return true;
        }
        return true;
    }

    /**
     * Adds a site to the selected category in the site tree.
     */
    public final void createSite() {
        // A cancel in confirmSave leaves the selection and tree untouched.
        if (!confirmSave()) {
            return;
        }

        TreePath path = tree.getSelectionPath();
        // A path count above 1 excludes the root, so a category or site under it must be selected.
        if (path != null && path.getPathCount() > 1) {
            FtpSite site = FtpSite.createNew();
            site.setName(StringUtil.tran("Untitled"));
            addSite(site);
        } else {
            JOptionPane.showMessageDialog(this,
                                          StringUtil.tran(
                    "Please select a category first!"),
                                          StringUtil.tran("Error"),
                                          JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Add an empty category node to the selected node in the tree
     */
    protected final void createCategory() {
        if (!confirmSave()) {
            return;
        }

        TreePath path = tree.getSelectionPath();
        if (path != null && path.getPathCount() > 1) {
            String name = JOptionPane.showInputDialog(this,
                    StringUtil.tran("Category Name"), "Create new category",
                    JOptionPane.QUESTION_MESSAGE);

            // Cancelled or blank input adds nothing; any other name is stored untrimmed.
            if (name == null || name.trim().equals("")) {
                return; // cancelled
            } else {
                addCategory(name);
            }
        } else {
            JOptionPane.showMessageDialog(this,
                                          StringUtil.tran(
                    "Please select a category first!"),
                                          StringUtil.tran("Error"),
                                          JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * add a category to the selected node in the tree.
     * @param name String the name of the category
     */
    private void addCategory(String name) {
        String qualifyName = name;

        TreePath path = tree.getSelectionPath();
        if (path != null) {
            DefaultMutableTreeNode parentNode =
                    (DefaultMutableTreeNode) path.getLastPathComponent();
            Object userObj = parentNode.getUserObject();

            if (userObj instanceof SiteSettings) {
                parentNode = (DefaultMutableTreeNode) parentNode.getParent();
            }

            Category category = CategoryXmlHandler.newCategory();
            category.setName(qualifyName);

            // make the id unique
            long nowTime = System.currentTimeMillis();

            // The id is the current time in milliseconds, raised by one until the site table has
            // no entry under it. For example, if 1000 is taken and 1001 is free, the category gets
            // 1001. Only the site table is consulted.
            while (AppContext.getInstance().getSiteTable().get(String.valueOf(
                    nowTime)) != null) {
                nowTime++;
            }

            category.setId(String.valueOf(nowTime));

            // As in addSite, a negative result means the model rejected the category.
            if (model.addCategory(parentNode, category) >= 0) {
                path = new TreePath(model.getPath());
                tree.scrollPathToVisible(path);
                tree.setSelectionPath(path); // highlight the added site/category
                markDirty(true);
            } else {
                JOptionPane.showMessageDialog(this,
                                              StringUtil.tran(
                        "Category cannot be added here"),
                                              StringUtil.tran("Error"),
                                              JOptionPane.WARNING_MESSAGE);
            }
        }
    }

    protected final void reloadSites() {
        AppContext.getInstance();
    }

    /**
     * Sends the site of current selected node to the clipboard as
     * an URL.
     */
    protected final void copyUrl() {
        // Does nothing when a category or nothing is selected. The FtpSite is looked up by id in
        // the application's table, because the tree node holds only SiteSettings.
        SiteSettings siteNode = getSelectedSite();
        if (siteNode != null) {
            FtpSite site = AppContext.getInstance().getSite(siteNode.getSiteId());

            if (site != null) {
                log.info(site.getUrlString(true));

                ClipboardWriter cw = new ClipboardWriter();
                boolean confirm = true;

                // The user name question is asked only when the master key equals the application
                // name; otherwise confirm stays true.
                if (BookmarkManager.getInstance().getMasterKey().equals(GlobalOption.
                        getInstance().getAppName())) {
                    int r = JOptionPane.showConfirmDialog(this,
                            StringUtil.tran("Do_you_want_to_remain_user_name"),
                            StringUtil.tran("Question"),
                            JOptionPane.YES_NO_OPTION);

                    if (r == JOptionPane.YES_OPTION) {
                        confirm = false;
                    }
                }

                // Both buildUrl flags get the same value: YES passes false, while NO, closing the
                // dialog or skipping the question pass true.
                cw.setClipboardText(site.buildUrl(confirm, confirm));
            } else {
                log.error("Ftp site not found in the hash table!");
            }
        }
    }

    /**
     * delete the selected node from the site tree.
     */
    public final void deleteSelected() {
        // The Quick and Site categories are compared by identity with the manager's instances and
        // can never be deleted. Any node holding neither a site nor a category is refused as well.
        boolean bCategory = true; // this is used to change the confirmation dialog message

        TreePath path = tree.getSelectionPath();
        if (path != null) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.
                                          getLastPathComponent();
            Object obj = node.getUserObject();

            if (obj instanceof Category) {
                if
                    (((obj == BookmarkManager.getInstance().getQuickCategory())
                      ||
                      (obj == BookmarkManager.getInstance().getSiteCategory()))) {
                    JOptionPane.showMessageDialog(AppContext.getInstance().getFrame(),
                                                  StringUtil.tran(
                                                          "This item cannot be deleted."));
                    return;
                }
                bCategory = true;
            } else if (obj instanceof SiteSettings) {
                bCategory = false;
            } else {
                JOptionPane.showMessageDialog(AppContext.getInstance().getFrame(),
                                              StringUtil.tran(
                                                      "This item cannot be deleted."));

                return;
            }
        }

        // confirm deletion
        int n = JOptionPane.showConfirmDialog(AppContext.getInstance().getFrame(),
                                              (bCategory) ?
                                              StringUtil.tran(
                                                      "Do you want to delete the selected category and its children?")
                                              :
                                              StringUtil.tran(
                                                      "Do you want to delete the selected site?"),
                                              "Confirm Deletion",
                                              JOptionPane.YES_NO_OPTION);

        if (n == JOptionPane.YES_OPTION) {
            // The selection is read again after the dialog; with single selection this is the same
            // path.
            removeNode(tree.getSelectionPath());
            markDirty(true);
        }
        // Runs for both answers, so the selection always ends on the root.
        selectSite(null); // force deselect tree node, disable buttons.

    }

    /**
    * Saves the site information from current host page to the selected site
    * in site tree.
    */
    protected final void save() {
    	saveSite();
    }

    /**
     * Only starts editing. The new name is applied in TreeNodeCellEditor.getCellEditorValue when
     * editing stops.
     */
    protected final void rename() {
        TreePath path = tree.getSelectionPath();
        if (path != null) {
            tree.startEditingAtPath(path);
        }
        // editing goes through TreeNodeCellEditor
    }

    /**
     * Duplicates the selected site.
     */
    protected final void duplicate() {
        SiteSettings siteNode = getSelectedSite();
        if (siteNode == null) {
            JOptionPane.showMessageDialog(this,
                                          StringUtil.tran(
                                                  "Category duplication is not allowed!"),
                                          StringUtil.tran("Error"),
                                          JOptionPane.WARNING_MESSAGE);
        } else {
            String siteName = siteNode.getName();
            siteName = siteName + " " + StringUtil.tran("Duplicate");
            FtpSite tempSite = FtpSite.createNew();
            // The fresh id is kept aside and put back after readFrom, so the copy keeps its own id
            // whatever readFrom copies. addSite then places the copy in the original's parent,
            // because a site is selected. For example, "Home" becomes "Home Duplicate" (suffix
            // translated).
            String id = tempSite.getSiteId();
            tempSite.readFrom(siteNode);
            tempSite.setSiteId(id);
            tempSite.setName(siteName);
            addSite(tempSite);
        }
    }

    /**
     * record the path to a global variable.
     */
    protected final void rememberSelection() {
        // Only stores the path; the move itself happens in moveRememberedNode.
        savedPath = tree.getSelectionPath();
    }

    /**
     * Moves the node at movedPath into the category of targetPath (or the
     * category containing targetPath, if it is a site).
     * @param targetPath the node that tells where to move to
     * @param movedPath the node being moved
     * @return boolean. false if move cannot be performed.
     */
    public final boolean moveNode(TreePath targetPath, TreePath movedPath) {
        // Rejects null paths, identical paths, and any path of length 1, which is the root alone.
        if (movedPath == null || targetPath == null ||
            movedPath.equals(targetPath)) {
            return false;
        }

        if (targetPath.getPathCount() <= 1) {
            return false;
        }

        if (movedPath.getPathCount() <= 1) {
            return false; // cannot move the root.
        }

        // walk up from the parent of targetPath to the depth of movedPath
        TreePath targetAncestor = targetPath.getParentPath();

        // The target's parent is cut down to the moved path's length. If it then equals movedPath,
        // the target lies inside the moved subtree. For example, moving [root, A] onto [root, A,
        // B, s]: the parent [root, A, B] is cut to [root, A], which matches, so the move is
        // rejected.
        while (targetAncestor.getPathCount() > movedPath.getPathCount()) {
            targetAncestor = targetAncestor.getParentPath();
        }
        if (targetAncestor.equals(movedPath)) {
            return false; // cannot move a node into its own subtree
        }

        DefaultMutableTreeNode movedNode = (DefaultMutableTreeNode) movedPath.
                                          getLastPathComponent();
        Object movedObj = movedNode.getUserObject();

        if (!(movedObj instanceof SiteSettings || movedObj instanceof Category)) {
            return false; // only a site or category can be moved
        }
        if (targetPath != null) {
            // go to the parent entity
            DefaultMutableTreeNode toAddNode = (DefaultMutableTreeNode)
                                               targetPath.
                                               getLastPathComponent();
            Object toAddObj = toAddNode.getUserObject();

            // A site target stands for its parent node.
            if (toAddObj instanceof SiteSettings) {
                toAddNode = (DefaultMutableTreeNode) toAddNode.getParent();
            }

            Object parent = toAddNode.getUserObject();

            // The node is removed first, and nothing is added if removal fails. A site is re-added
            // from the FtpSite found by id in the application table; a category is re-added as the
            // same Category object. The result reflects only the removal.
            if (parent instanceof Category) {
                // ok parent is correct, copy from the FTP site table
                boolean bSuccess = removeNode(movedPath);

                if (bSuccess) {
                    if (movedObj instanceof SiteSettings) {
                        SiteSettings friendSite = (SiteSettings) movedObj;
                        FtpSite newSite =
                                AppContext.getInstance().getSite(friendSite.getSiteId());
                        model.addSite(toAddNode, newSite);
                    } else if (movedObj instanceof Category) {
                        model.addCategory(toAddNode,
                                          (Category) movedObj);
                    }

                    markDirty(true);
                }
                return bSuccess;
            }
        }
        return false;
    }

    /**
     * Set bookmark color.
     * @param color Color
     */
    protected final void setColor(Color color) {
        // Changes the color on the FtpSite from the application table. saveSite then writes the
        // site into the node, refreshes that node and saves the bookmarks.
        SiteSettings siteNode = getSelectedSite();
        if (siteNode != null) {
            String id = siteNode.getSiteId();
            if (id == null) {
                log.error("Ftp site id is null!");
                return;
            }

            FtpSite site = AppContext.getInstance().getSite(id);
            site.setHighlightColor(color);
            saveSite();
        }
    }

    /**
     * Moves the remembered node into the currently selected category.
     */
    protected final void moveRememberedNode() {
        // The current selection is the target and the remembered path is the node being moved; the
        // result of the move is ignored.
        if (savedPath != null) {
            moveNode(tree.getSelectionPath(), savedPath);
        }
    }

    /**
     * Saves current site page settings to the selected site in the tree.
     */
    protected final void saveSite() {
        // Order: the host page goes into the FtpSite, then the FtpSite goes into the tree's
        // SiteSettings, and then the node is reported as changed so the renderer repaints it.
        SiteSettings siteNode = getSelectedSite();
        if (siteNode != null) {
            String id = siteNode.getSiteId();
            if (id == null) {
                return;
            } else {
                FtpSite site = AppContext.getInstance().getSite(id);
                host.saveSite(site);
                site.writeTo(siteNode, true);

                TreePath path = tree.getSelectionPath();
                if (path != null) {
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.
                            getLastSelectedPathComponent();

                    if (node != null) {
                        model.nodeStructureChanged(node); // important! update the color
                    }
                }
            }
        }

        // Runs even when nothing, or a category, is selected.
        saveBookmarks();
    }

    /**
     * return the apply action.
     * @return ApplyAction
     */
    public final ApplyAction getApplyAction() {
        return applyAction;
    }

    /**
     * returns the delete selected category entry/actions
     */
    public final BookmarkDeleteAction getDeleteAction() {
        return deleteAction;
    }

    /**
     * return add new folder action
     * @return NewCategoryAction
     */
    public final NewCategoryAction getNewCategoryAction() {
        return newCategoryAction;
    }

    /**
     * return add new site action
     * @return NewSiteAction
     */
    public final NewSiteAction getNewSiteAction() {
        return newSiteAction;
    }

        /**
         * Returns NO_OPTION when the node is null, holds no site, or the site has no changes;
         * otherwise it returns the dialog result, which may be CANCEL_OPTION or CLOSED_OPTION.
         * Unlike confirmSave, a NO answer reloads the host page from the stored FtpSite, which
         * discards the edits.
         */
        public final int confirmSaveNode(DefaultMutableTreeNode node) {
        int result = JOptionPane.NO_OPTION;

        if (node == null) {
            return result;
        }

        Object obj = node.getUserObject();

        if (obj instanceof SiteSettings) {
            SiteSettings siteNode = (SiteSettings) obj;
            FtpSite site = AppContext.getInstance().getSite(siteNode.getSiteId());
            if (host.hasChanges(site)) {
                result = JOptionPane.showConfirmDialog(host,
                                                       StringUtil.tran(
                        "Do you want to save the changes for the site?"),
                        StringUtil.tran("Confirm Saving"),
                        JOptionPane.YES_NO_CANCEL_OPTION);

                if (result == JOptionPane.YES_OPTION) {
                    host.saveSite(site);
                    site.writeTo(siteNode, true);
                    markDirty(true);
                } else if (result == JOptionPane.NO_OPTION) {
                    host.loadSite(site);
                }
            }
        }

        return result;
    }
}
