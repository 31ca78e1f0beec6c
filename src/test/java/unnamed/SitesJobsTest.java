/*
 * Drives the site-management code end to end inside a temporary user home. Before any test runs,
 * freshConfigHome points user.home and AppPaths at that home. Each test then writes an empty
 * sites.xml and gets a new BookmarkManager from restart. Tests edit the tree through addCategory
 * and addSite, save, and call restart again to read sites.xml back. Calls that can open modal
 * dialogs (loadBookmarks, importSites) run on their own thread, while the test thread finds and
 * answers the dialogs with findDialog, awaitDialog, find and click. After all tests, restore puts
 * back user.home and BookmarkManager's private singleton for the rest of the JVM.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import resources.bundle.StringUtil;

/**
 * Sites jobs: the site tree saved to sites.xml and read back, the master password, import/export of sites,
 * each through BookmarkManager as the Site Manager, the Sites menu and the start drive it.
 */
class SitesJobsTest {

    /**
     * One temporary directory serves the whole class as user.home; the export file and the junk
     * file are written here as well.
     */
    @TempDir
    static Path home;
    /**
     * The user.home value before the switch, kept so restoreConfigHome can put it back.
     */
    static String savedHome;
    static BookmarkManager savedManager;

    /**
     * The manager of the current test; it is replaced whenever a test calls restart to simulate a
     * new start.
     */
    BookmarkManager bm;

    @BeforeAll
    static void freshConfigHome() {
        savedHome = System.getProperty("user.home");
        // The singleton is captured before any restart in this class can replace it.
        savedManager = BookmarkManager.getInstance();
        System.setProperty("user.home", home.toString());
        // Re-reads the config home after the property change, so sitesXml and the manager use the
        // temporary home rather than the previous one.
        AppPaths.initConfigHome(null);
    }

    @AfterAll
    static void restoreConfigHome() throws Exception {
        restore(savedHome, savedManager);
    }

    /** Puts back the config home and the site manager that the other tests of this JVM use. */
    static void restore(String userHome, BookmarkManager manager) throws Exception {
        System.setProperty("user.home", userHome);
        AppPaths.initConfigHome(null);
        // The singleton is a private static field with no setter, so reflection writes it; the
        // null target works because the field is static.
        java.lang.reflect.Field instance = BookmarkManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, manager);
    }

    /** Each test starts from an empty sites file, as if the user had deleted every site. */
    @BeforeEach
    void emptySitesFile() throws Exception {
        // Deleting first and then writing a bookmarks root with no categories gives every test the
        // same start. The file must parse, because restart asserts that loadBookmarks succeeds.
        Files.deleteIfExists(sitesXml().toPath());
        Files.write(sitesXml().toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<bookmarks version=\"1\">\n</bookmarks>\n"
                .getBytes(StandardCharsets.UTF_8));
        bm = restart();
    }

    @Test
    void siteTreeIsSavedToSitesXmlAndReadBackWithItsCategoriesAndEverySetting() throws Exception {
        // Fixed ids let the read-back check that category ids survive a save and load.
        DefaultMutableTreeNode work = addCategory(siteNode(bm), "Work", "1001");
        DefaultMutableTreeNode servers = addCategory(work, "Servers", "1002");
        FtpSite site = fullySetSite();
        assertTrue(bm.addSite(servers, site) >= 0);
        // The sites are added as zeta then Alpha, but the read-back expects Alpha then zeta, so
        // the loaded order is not the insertion order.
        bm.addSite(work, named("zeta"));
        bm.addSite(work, named("Alpha"));
        assertTrue(bm.saveBookmarks(false));

        String xml = new String(Files.readAllBytes(sitesXml().toPath()), StandardCharsets.UTF_8);
        assertTrue(xml.contains("name=\"Work\"") && xml.contains("name=\"Servers\""), xml);
        // The raw password must not appear anywhere in the written file.
        assertFalse(xml.contains("s3cret"), "the site password is stored encrypted");

        // Each pass restarts, checks and saves again, so the second pass reads a file written by a
        // manager that was itself loaded from disk.
        for (int start = 0; start < 2; start++) { // read back twice: a second save must keep the same tree
            bm = restart();
            Category workCat = child(bm.getSiteCategory(), "Work");
            assertEquals("1001", workCat.getId());
            assertEquals(List.of("Alpha", "zeta"), names(workCat.getSites()));
            Category serversCat = child(workCat, "Servers");
            assertEquals(1, serversCat.getSites().size());
            SiteSettings saved = (SiteSettings) serversCat.getSites().get(0);
            // Comparing the describe strings instead of the objects makes a mismatch show which
            // numbered setting differs.
            assertEquals(describe(site), describe(FtpSite.fromSettings(saved)));
            assertNotNull(bm.findSiteById(site.getSiteId()));
            assertTrue(bm.saveBookmarks(false));
        }
        // The root's first two children must still be the Quick and Site categories, in that
        // order.
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) bm.getRoot();
        assertEquals(List.of("Quick", "Site"), List.of(((Category) ((DefaultMutableTreeNode) root.getChildAt(0)).getUserObject()).getId(),
                ((Category) ((DefaultMutableTreeNode) root.getChildAt(1)).getUserObject()).getId()));
    }

    @Test
    void masterPasswordIsSetAndTheSitesOpenOnlyWithTheRightPassword() throws Exception {
        FtpSite site = named("Bank");
        site.setRawPassword("s3cret");
        bm.addSite(siteNode(bm), site);
        bm.saveBookmarks(false);

        // Sites > Password Protection > Set: the old key is the current (default) one
        assertFalse(bm.changeMasterKey("wrong", "open-sesame"), "a wrong old password is refused");
        // getMasterKey supplies the current key as the old one, and the site passwords are
        // re-encrypted under the new key.
        assertTrue(bm.changeMasterKey(bm.getMasterKey(), "open-sesame"));
        assertTrue(bm.saveBookmarks(false));
        String stored = bm.findSiteById(site.getSiteId()).getPassword();
        // The stored value must decrypt with Crypto.forKey of the new key.
        assertEquals("s3cret", Crypto.forKey("open-sesame").decrypt(stored));
        try {
            // A slightly different key either throws CryptoException or yields other text; both
            // outcomes pass.
            assertNotEquals("s3cret", Crypto.forKey("open-sesame!").decrypt(stored));
        } catch (CryptoException refused) {
            // a wrong key is refused outright
        }

        // next start: wrong password -> error, prompt again; right password -> sites open
        BookmarkManager next = BookmarkManager.create();
        // loadBookmarks blocks on a modal password prompt, so it runs on another thread; the
        // FutureTask returns its boolean with a timeout.
        FutureTask<Boolean> load = new FutureTask<>(next::loadBookmarks);
        new Thread(load).start();
        answerPrompt("not-it");
        // The error is found as any showing dialog that holds a JOptionPane.
        JOptionPane error = optionPaneOf(awaitDialog(d -> optionPaneOf(d) != null));
        assertTrue(String.valueOf(error.getMessage()).contains("Incorrect password"));
        // Setting the pane's value on the event thread closes the message, after which the loader
        // prompts again.
        SwingUtilities.invokeAndWait(() -> error.setValue(JOptionPane.OK_OPTION));
        answerPrompt("open-sesame");
        assertTrue(load.get(20, TimeUnit.SECONDS));
        assertEquals("open-sesame", next.getMasterKey());
        assertEquals("s3cret", FtpSite.fromSettings(next.findSiteById(site.getSiteId())).getRawPassword());

        // Cancel at the prompt ends the loop: the sites are not loaded
        BookmarkManager cancelled = BookmarkManager.create();
        FutureTask<Boolean> cancel = new FutureTask<>(cancelled::loadBookmarks);
        new Thread(cancel).start();
        JDialog prompt = awaitDialog(d -> d instanceof PasswordPromptDialog);
        // Cancel must make loadBookmarks return false.
        SwingUtilities.invokeAndWait(() -> click(prompt, StringUtil.tran("Cancel")));
        assertFalse(cancel.get(20, TimeUnit.SECONDS));

        // Clear: back to the default key, and the next start asks nothing
        assertTrue(next.changeMasterKey("open-sesame", GlobalOption.getInstance().getLicenseKey()));
        next.saveBookmarks(false);
        BookmarkManager plain = BookmarkManager.create();
        FutureTask<Boolean> quiet = new FutureTask<>(plain::loadBookmarks);
        new Thread(quiet).start();
        // Polls for up to 100 × 100 ms = 10 s. If a prompt appears, it is cancelled first so the
        // loader thread does not hang, and then the test fails.
        for (int i = 0; i < 100 && !quiet.isDone(); i++) {
            if (findDialog(d -> d instanceof PasswordPromptDialog) != null) {
                SwingUtilities.invokeAndWait(() -> click(findDialog(d -> d instanceof PasswordPromptDialog), StringUtil.tran("Cancel")));
                fail("asked for a master password after it was cleared");
            }
            Thread.sleep(100);
        }
        assertTrue(quiet.get(20, TimeUnit.SECONDS));
        assertEquals("s3cret", FtpSite.fromSettings(plain.findSiteById(site.getSiteId())).getRawPassword());
    }

    @Test
    void exportedSitesImportIntoAnotherCategoryWithTheirPasswords() throws Exception {
        DefaultMutableTreeNode team = addCategory(siteNode(bm), "Team", "2001");
        FtpSite site = named("Shared");
        site.setHost("127.0.0.1");
        site.setUserName("tester");
        site.setRawPassword("secret");
        bm.addSite(team, site);
        addCategory(addCategory(team, "A", "2003"), "Servers", "2004");
        // Two categories named Servers on different branches check that the import keeps both
        // rather than merging them by name.
        addCategory(addCategory(team, "B", "2005"), "Servers", "2006"); // the same name on another branch
        bm.saveBookmarks(false);

        File file = home.resolve("export.xml").toFile();
        // The Team category is passed as the export root, so its sites and sub-categories are
        // written in the first export format.
        assertTrue(BookmarkDialog.exportSites(BookmarkDialog.exportTypes[0], file.getPath(), (Category) team.getUserObject(), "UTF-8"));
        // The plain password must not appear as a quoted attribute value.
        assertFalse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains("secret\""));

        Category imported = (Category) addCategory(siteNode(bm), "Imported", "2002").getUserObject();
        // importSites returns the number of sites imported; here that is 1, because categories are
        // not counted.
        assertEquals(1, BookmarkDialog.importSites(BookmarkDialog.exportTypes[0], file.getPath(), imported, "UTF-8"));

        // Restarting checks that the import also reached sites.xml, not only the in-memory tree.
        bm = restart();
        Category back = child(bm.getSiteCategory(), "Imported");
        assertEquals(List.of("Shared"), names(back.getSites()));
        // child throws AssertionError if either Servers branch is missing.
        for (String branch : new String[] {"A", "B"})
            child(child(back, branch), "Servers");
        FtpSite copy = FtpSite.fromSettings((SiteSettings) back.getSites().get(0));
        assertNotEquals(site.getSiteId(), copy.getSiteId(), "the copy is a new site");
        assertEquals("127.0.0.1", copy.getHost());
        assertEquals("tester", copy.getUserName());
        assertEquals("secret", copy.getRawPassword());
        assertEquals(List.of("Shared"), names(child(bm.getSiteCategory(), "Team").getSites()), "the source stays");
    }

    @Test
    void importOfAFileThatIsNoSitesFileImportsNothingAndLeavesItAlone() throws Exception {
        Path junk = home.resolve("notes.xml");
        Files.write(junk, "this is not a sites file".getBytes(StandardCharsets.UTF_8));
        Category target = (Category) addCategory(siteNode(bm), "Target", "3001").getUserObject();
        FutureTask<Integer> load = new FutureTask<>(() ->
                BookmarkDialog.importSites(BookmarkDialog.exportTypes[0], junk.toString(), target, "UTF-8"));
        new Thread(load).start();
        // Polls for up to 10 s and answers No to any option pane, so a question cannot block the
        // import thread.
        for (int i = 0; i < 100 && !load.isDone(); i++) { // a "recover the backup?" question would be a fault: answer No
            JDialog asked = findDialog(d -> optionPaneOf(d) != null);
            if (asked != null) {
                SwingUtilities.invokeAndWait(() -> optionPaneOf(asked).setValue(JOptionPane.NO_OPTION));
            }
            Thread.sleep(100);
        }
        // Nothing is imported, the target stays empty and the file is left byte for byte as it
        // was.
        assertEquals(0, load.get(20, TimeUnit.SECONDS));
        assertEquals(List.of(), names(target.getSites()));
        assertEquals("this is not a sites file", new String(Files.readAllBytes(junk), StandardCharsets.UTF_8));
    }

    @Test
    void theSiteManagerKeepsAnS3SitesPortAndANameRenamedInItsTree() throws Exception {
        FtpSite s3 = named("Bucket");
        s3.setProtocol(8);
        s3.setHost("127.0.0.1");
        s3.setPort(42461);
        s3.setUserName("access");
        FtpSite ftp = named("Old name");
        // Appending "1" gives the second site an id distinct from the first, so selectSite can
        // tell them apart.
        ftp.setSiteId(s3.getSiteId() + "1"); // createNew's ids are the time in ms
        bm.addSite(siteNode(bm), s3);
        bm.addSite(siteNode(bm), ftp);
        if (AppSettings.getInstance() == null)
            AppSettings.load(); // as at start-up
        // The dialog is built and driven on the event thread; an assertion that fails inside the
        // lambda reaches the test as an InvocationTargetException from invokeAndWait.
        SwingUtilities.invokeAndWait(() -> {
            SiteManagerDialog manager = new SiteManagerDialog(null);
            SiteSettingsPanel settings = manager.getSitePanel();
            manager.getBookmarkPanel().selectSite(s3);
            assertEquals("42461", settings.portField.getText());
            // Selecting a site must not count as an edit, or leaving it would raise a save
            // question.
            assertFalse(settings.hasChanges(s3), "showing the site changes nothing: leaving it asks nothing");

            manager.getBookmarkPanel().selectSite(ftp);
            JTree tree = manager.getBookmarkPanel().getTree();
            tree.startEditingAtPath(tree.getSelectionPath()); // F2 on the site
            // While the tree is editing, its cell editor is a child component, so find locates the
            // text field inside the tree.
            find(tree, JTextField.class).setText("New name");
            tree.stopEditing(); // Enter
            // Renaming in the tree must update the settings panel's label field and the site
            // object without leaving the panel marked as changed.
            assertEquals("New name", settings.labelField.getText());
            assertFalse(settings.hasChanges(ftp), "leaving the node asks nothing and keeps the new name");
            assertEquals("New name", ftp.getName());
            manager.dispose();
        });
    }

    // ---------------------------------------------------------------- the program's steps

    static File sitesXml() {
        // The path is resolved on every call, so it follows the config home set by freshConfigHome
        // or restore.
        return new File(AppPaths.getConfigHome(), "sites.xml");
    }

    /** As the start does: a new manager reads sites.xml and builds the tree. */
    static BookmarkManager restart() {
        // The tree is built only after loading; siteNode and addCategory need getRoot and getPath
        // from the built tree.
        BookmarkManager m = BookmarkManager.create();
        assertTrue(m.loadBookmarks());
        m.initTree();
        return m;
    }

    /**
     * Scans only the root's direct children for the category whose id is Site, and throws
     * AssertionError if none has it.
     */
    static DefaultMutableTreeNode siteNode(BookmarkManager m) {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) m.getRoot();
        for (int i = 0; i < root.getChildCount(); i++) {
            DefaultMutableTreeNode n = (DefaultMutableTreeNode) root.getChildAt(i);
            if ("Site".equals(((Category) n.getUserObject()).getId())) {
                return n;
            }
        }
        throw new AssertionError("no Site category");
    }

    /** As SiteTreePanel.addCategory does. */
    static DefaultMutableTreeNode addCategory(DefaultMutableTreeNode parent, String name, String id) {
        Category c = CategoryXmlHandler.newCategory();
        c.setName(name);
        c.setId(id);
        // Goes through BookmarkManager.getInstance rather than a passed manager, so parent must
        // belong to that instance's tree.
        BookmarkManager m = BookmarkManager.getInstance();
        assertTrue(m.addCategory(parent, c) >= 0);
        // The new node is taken as the last element of getPath, which this helper expects
        // addCategory to leave ending at the added category.
        return (DefaultMutableTreeNode) m.getPath()[m.getPath().length - 1];
    }

    static FtpSite named(String name) {
        // init runs before the name is set so that the name is not replaced afterwards.
        FtpSite s = FtpSite.createNew();
        s.init();
        s.setName(name);
        return s;
    }

    /**
     * Returns the first direct sub-category with the exact name, and throws AssertionError if
     * there is none.
     */
    static Category child(Category parent, String name) {
        for (Object o : parent.getCategories()) {
            if (name.equals(((Category) o).getName())) {
                return (Category) o;
            }
        }
        throw new AssertionError("no category " + name + " in " + parent.getName());
    }

    /**
     * Keeps list order and casts each element to SiteSettings, so any other element type throws
     * ClassCastException.
     */
    static List<String> names(List<?> sites) {
        List<String> out = new ArrayList<>();
        for (Object o : sites) {
            out.add(((SiteSettings) o).getName());
        }
        return out;
    }

    /** A site with every setting off its default, each to a value of its own. */
    static FtpSite fullySetSite() {
        FtpSite s = named("Build server");
        s.setHost("build.example.test"); s.setPort(2222); s.setUserName("deploy"); s.setRawPassword("s3cret");
        s.setAnonymous(false); s.setComment("line one\nline <two> & \"three\""); s.setPath("/srv/www");
        s.setStartDir("/home/deploy"); s.setWebsite("http://build.example.test/"); s.setRetryCount(7); s.setRetryDelay(11);
        s.setDownloadLimit(3); s.setUploadLimit(4); s.setConnectTimeout(45); s.setIdleTimeout(90); s.setRemark("acct-9");
        s.setAlternatePath("SITE CHMOD 644\nNOOP"); s.setAsciiMode(true); s.setAutoRefresh(false); s.setKeepAliveEnabled(false);
        s.setExplicitTls(true); s.setSecureOnly(true); s.setHostKey("devpay-user"); s.setPlainPassword("passphrase");
        s.setListingMode("UNIX"); s.setConnectMode(2); s.setTransferMode(1); s.setEncoding("ISO-8859-1"); s.setLoginLimit(5);
        s.setProxyName("office"); s.setUtf8Names(true); s.setPassiveMode(false); s.setSkipChecksum(true); s.setMaxConnections(6);
        s.setHashVerify(true); s.setPreserveTimes(false); s.setTlsSession(true); s.setRemoteHidden(false); s.setSecureData(true);
        s.setPermissionInheritanceValue((short) 2); s.setKeepPath(true); s.setHostKeyCheck(true);
        s.setPrivateKeyFile("/keys/id_rsa"); s.setCertificateFile("/keys/cert.pem"); s.setHighlightColor(new Color(0x123456));
        s.setProtocol(5); s.setUseGlobalFileExists(true);
        s.setFileExistsOptions(new int[][] {{1, 2, 3, 4}, {5, 4, 3, 2}, {0, 1, 0, 1}});
        return s;
    }

    static String describe(FtpSite s) {
        // getRawConnectMode is read instead of a derived value, and the site id is included, so
        // the copy must keep the id as well.
        Object[] v = {s.getName(), s.getHost(), s.getPort(), s.getUserName(), s.getRawPassword(), s.isAnonymous(), s.getComment(),
            s.getPath(), s.getStartDir(), s.getWebsite(), s.getRetryCount(), s.getRetryDelay(), s.getDownloadLimit(),
            s.getUploadLimit(), s.getConnectTimeout(), s.getIdleTimeout(), s.getRemark(), s.getAlternatePath(), s.isAsciiMode(),
            s.isAutoRefresh(), s.isKeepAliveEnabled(), s.isExplicitTls(), s.isSecureOnly(), s.getHostKey(), s.getPlainPassword(),
            s.getListingMode(), s.getRawConnectMode(), s.getTransferMode(), s.getEncoding(), s.getLoginLimit(), s.getProxyName(),
            s.isUtf8Names(), s.isPassiveMode(), s.isSkipChecksum(), s.getMaxConnections(), s.isHashVerify(), s.isPreserveTimes(),
            s.isTlsSession(), s.isRemoteHidden(), s.isSecureData(), s.getPermissionInheritanceValue(), s.isKeepPath(),
            s.isHostKeyCheck(), s.getPrivateKeyFile(), s.getCertificateFile(), s.getHighlightColor(), s.getProtocol(),
            s.isUseGlobalFileExists(), DialogUtil.joinDigits(s.getFileExistsOptions()), s.getSiteId()};
        StringBuilder b = new StringBuilder();
        // Each value is written as "index=value" on its own line. The int array goes through
        // joinDigits because an array's toString shows its identity, which would make equal sites
        // differ.
        for (int i = 0; i < v.length; i++) {
            b.append(i).append('=').append(v[i]).append('\n');
        }
        return b.toString();
    }

    // ---------------------------------------------------------------- modal dialogs

    static void answerPrompt(String password) throws Exception {
        // The OK button is matched by its translated label through StringUtil.tran, so the lookup
        // holds under any language; typing and clicking both happen on the event thread.
        JDialog prompt = awaitDialog(d -> d instanceof PasswordPromptDialog);
        SwingUtilities.invokeAndWait(() -> {
            find(prompt, JPasswordField.class).setText(password);
            click(prompt, StringUtil.tran("OK"));
        });
    }

    /**
     * Returns the first showing JDialog among all windows that passes p, or null when none does.
     */
    static JDialog findDialog(Predicate<JDialog> p) {
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing() && p.test((JDialog) w)) {
                return (JDialog) w;
            }
        }
        return null;
    }

    static JDialog awaitDialog(Predicate<JDialog> p) throws InterruptedException {
        // Tries 200 times, 100 ms apart, so a dialog has about 20 s to appear before the test
        // fails.
        for (int i = 0; i < 200; i++) {
            JDialog d = findDialog(p);
            if (d != null) {
                return d;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("the dialog did not appear");
    }

    static JOptionPane optionPaneOf(JDialog d) {
        // Returns null when the dialog holds no JOptionPane, which lets callers use this as a test
        // for message dialogs.
        return find(d, JOptionPane.class);
    }

    static void click(Container c, String text) {
        AbstractButton b = find(c, AbstractButton.class, text);
        assertNotNull(b, "no button " + text);
        b.doClick();
    }

    static <T extends Component> T find(Container c, Class<T> type) {
        return find(c, type, null);
    }

    /**
     * Searches depth first and returns the first match. When text is given, the match is cast to
     * AbstractButton, so text only suits button types.
     */
    static <T extends Component> T find(Container c, Class<T> type, String text) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k) && (text == null || text.equals(((AbstractButton) k).getText()))) {
                return type.cast(k);
            }
            if (k instanceof Container) {
                T t = find((Container) k, type, text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
