/*
 * Runs the program's FTP layer against local Apache FtpServer instances that are started once for
 * the class. start() loads the options and the bookmark manager, makes a throwaway TLS key store
 * with keytool, and starts four servers over two temp roots. Each test builds an FtpSite with
 * site() and opens a session with open(), which records the session so release() can free its
 * login afterwards. Results are checked through the Log lines and directly on the servers' files
 * under root or root2. Several tests change settings on the shared GlobalOption singleton and put
 * the old values back in a finally block, so a missed restore would carry over into later tests.
 * waitFor, until and the thread joins are there because connects, disconnects and idle cleanup
 * finish off the test thread.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.apache.ftpserver.FtpServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import resources.bundle.StringUtil;

/**
 * The FTP jobs of ftp.md: plain FTP through FtpSession as the panes and the queue drive it (the free edition's
 * protocol), FTPS on StandardFtpClient behind the Pro gate, against Apache FtpServer on 127.0.0.1; the proxies,
 * the ident server and the listing parsers.
 */
class FtpJobsTest {

    /**
     * Because the field is static, JUnit gives one directory to the whole class, so the server
     * roots, the key store and every test's local files sit side by side there until the last test
     * ends.
     */
    @TempDir
    static Path tmp;
    /**
     * root backs the plain, explicit-TLS and implicit-TLS servers, so a file uploaded over TLS is
     * read back from root; root2 backs only the FXP target server.
     */
    static File root, root2;
    /**
     * Each port is picked free at start-up; sites counts the ids handed out by site(), giving
     * tftp-1, tftp-2 and so on, so no two sites share an id.
     */
    static int port, port2, tlsPort, implicitPort, sites;
    static List<FtpServer> servers = new ArrayList<>();
    /**
     * PKCS12 store that holds the servers' self-signed certificate under alias ftps; job17 copies
     * that certificate into the trusted store.
     */
    static File keyStore;
    /**
     * Every session that open() made during the current test; release() empties it after each
     * test.
     */
    static List<FtpSession> opened = new ArrayList<>();

    @BeforeAll
    static void start() throws Exception {
        AppPaths.initConfigHome(null);
        GlobalOption.getInstance().loadSettings(); // the options, as at start-up
        if (BookmarkManager.getInstance() == null)
            BookmarkManager.create(); // as at start-up: site passwords are checked through its master key
        GlobalOption.getInstance().setSslInterface(new JsseSocketFactory()); // as at start-up
        // Two separate server roots under the class temp dir; createDirectories returns the path,
        // and toFile gives the File that the servers and the asserts use.
        root = Files.createDirectories(tmp.resolve("ftp")).toFile();
        root2 = Files.createDirectories(tmp.resolve("ftp2")).toFile();
        keyStore = tmp.resolve("server.p12").toFile();
        // keytool from the running JDK makes a fresh 2048-bit RSA key pair valid for two days, so
        // no certificate is kept with the tests; stderr is merged into stdout so that one read
        // collects everything the tool prints.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "ftps",
                "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=tftp.test", "-keystore",
                keyStore.getPath(), "-storetype", "PKCS12", "-storepass", "changeit", "-keypass", "changeit")
                .redirectErrorStream(true).start();
        // The output is read to the end before waitFor, so the child cannot stall on a full pipe;
        // a nonzero exit fails start-up and shows that output as the message.
        String out = new String(p.getInputStream().readAllBytes());
        assertEquals(0, p.waitFor(), out);
        // Each port is assigned inside the argument list, so every field holds the port its server
        // listens on; the two servers given the key store offer TLS, and the one on implicitPort
        // gets true as its last argument, which is the server job17's implicit case connects to.
        servers.add(TestServers.ftp(root, port = TestServers.freePort(), null, false));
        servers.add(TestServers.ftp(root2, port2 = TestServers.freePort()));
        servers.add(TestServers.ftp(root, tlsPort = TestServers.freePort(), keyStore, false));
        servers.add(TestServers.ftp(root, implicitPort = TestServers.freePort(), keyStore, true));
    }

    @AfterAll
    static void stop() {
        // Stops every server that start() launched; JUnit removes the temp directory after this.
        servers.forEach(FtpServer::stop);
    }

    /** Every line the session logs, as the log pane gets it ("---> CMD" for each command sent). */
    static final class Log implements ListingListener {
        /**
         * Session threads report into this list while the test thread reads it; streaming even a
         * synchronized list still needs the explicit lock that has() takes.
         */
        final List<String> lines = Collections.synchronizedList(new ArrayList<>());
        public void reportInfo(String m) { lines.add(m); }
        public void reportError(String m) { lines.add(m); }
        public void reportWarning(String m) { lines.add(m); }
        public void reportDebug(String m) { lines.add(m); }
        /**
         * True once any logged line starts with the prefix, so has("530") matches a reply line
         * from the server; holding the lock keeps a concurrent add from breaking the stream.
         */
        boolean has(String prefix) {
            synchronized (lines) {
                return lines.stream().anyMatch(l -> l.startsWith(prefix));
            }
        }
    }

    static FtpSite site(int port, String password) {
        FtpSite s = FtpSite.createNew();
        s.setSiteId("tftp-" + (++sites));
        s.setHost("127.0.0.1");
        s.setPort(port);
        s.setAnonymous(false);
        s.setUserName(TestServers.USER);
        s.setRawPassword(password);
        s.setEncoding("UTF-8");
        return s;
    }

    /** ReconnectThread's steps: FileListModel.openSession -> FtpSession.openSession, then connect. */
    static FtpSession open(FtpSite s, Log log) {
        // The listener is added before connect so the USER, PASS and TYPE lines of the login are
        // caught; the session is recorded even when connect fails, because release() skips
        // sessions that are not connected.
        FtpSession session = FtpSession.openSession(FtpFile.forSite(s, "/"), null);
        session.addStatusListener(log);
        session.connect();
        opened.add(session);
        return session;
    }

    /** The server takes 10 logins: each test's sessions are released (DisconnectAction's end) when it ends. */
    @AfterEach
    void release() {
        // Only sessions whose client exists and is still connected are released, which skips
        // sessions stopped at the Pro gate (no client), refused logins and connections the server
        // already closed.
        for (FtpSession s : opened)
            if (s.getClient() != null && s.getClient().isConnected())
                FtpSession.releaseSession(s);
        opened.clear();
    }

    /**
     * A remote FtpFile whose type is set by hand and cast to short; the tests pass 1 for a file
     * and 2 for a folder, the same values getFileType reports in job8.
     */
    static FtpFile remote(FtpSite s, String path, int type) {
        FtpFile f = FtpFile.forSite(s, path);
        f.setType((short) type);
        return f;
    }

    /**
     * Creates any missing parent folders, writes the text as UTF-8 and returns the same File, so a
     * call such as up = write(...) can be used inline.
     */
    static File write(File f, String text) throws IOException {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Polls every 50 ms for up to 15 s; the deadline is checked only while the condition is false,
     * so a condition that already holds returns at once, and a timeout fails the test with the
     * name of what it waited for.
     */
    static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean(); Thread.sleep(50))
            assertTrue(System.currentTimeMillis() < end, "timed out waiting for " + what);
    }

    // ------------------------------------------------------------------ jobs through FtpSession

    @Test
    void job1_quickConnectLogsInAndRefusesAWrongPasswordAndFtpsInTheFreeEdition() throws Exception {
        Log log = new Log();
        FtpSession session = open(site(port, TestServers.PASSWORD), log);
        // The log lines serve as the failure message, so a failed login shows the server's
        // replies.
        assertTrue(session.isConnected(), log.lines.toString());
        assertInstanceOf(StandardFtpClient.class, session.getClient());
        assertEquals("/", session.getCurrentDirectory(), "connect ends with PWD");
        assertTrue(log.has("---> USER tester") && log.has("---> PASS ******") && log.has("---> TYPE I"), log.lines.toString());
        assertFalse(log.lines.stream().anyMatch(l -> l.contains(TestServers.PASSWORD)), "the password is never logged");

        Log refused = new Log();
        // A wrong password leaves the session unconnected, and the server's 530 reply to the
        // failed login is expected in its log.
        assertFalse(open(site(port, "wrong"), refused).isConnected());
        assertTrue(refused.has("530"), refused.lines.toString());

        Log gated = new Log();
        FtpSite ftps = site(tlsPort, TestServers.PASSWORD);
        // Protocol 4 is the explicit-TLS mode that job17 uses; in the free edition connect stops
        // at the Pro gate before any client is made, which is why getClient stays null.
        ftps.setProtocol(4);
        FtpSession pro = open(ftps, gated);
        assertFalse(pro.isConnected());
        assertNull(pro.getClient());
        assertTrue(gated.has(StringUtil.tran("This_function_is_available_in_CrossFTP_Pro_only")), gated.lines.toString());

        FtpSite portless = new FtpSite(); // a Quick Connect URL that names no port gets its protocol's
        portless.setUrl("ftp://127.0.0.1");
        // 21 for ftp and 22 for sftp are the protocols' standard well-known ports.
        assertEquals(21, portless.getPort());
        portless.setUrl("sftp://127.0.0.1");
        assertEquals(22, portless.getPort());
    }

    /** The remote pane connects as Quick Connect and the sites do: ReconnectThread, logging to the pane's Messages. */
    @Test
    void job1_thePaneRetriesAfterTheGlobalDelayLogsEachLineOnceAndStopsAtTheProRefusalOrACancelledUserName() throws Exception {
        FilesJobsTest.localPane();
        // Both globals changed by this test are saved first so the finally block can put them
        // back.
        int delay = GlobalOption.getInstance().getRetryDelay();
        boolean running = AppContext.getInstance().isRunning();
        AppContext.getInstance().setRunning(true); // as MainFrameWindow.main: the retries go on while the program runs
        try {
            FileBrowserPanel pane = (FileBrowserPanel) AppContext.getInstance().getRightPanel();
            Log log = new Log();
            ((CompositeLogger) AppContext.getInstance().getLogger(pane)).addListener(log);
            GlobalOption.getInstance().setRetryDelay(1); // Global Options; the site's own delay stays -1
            FtpSite wrong = site(port, "wrong");
            wrong.setRetryCount(3);
            // With a retry count of 3 and a 1 s delay, the assert expects at least 2500 ms between
            // here and the end of the connect thread.
            long start = System.currentTimeMillis();
            connect(pane, wrong);
            assertTrue(System.currentTimeMillis() - start >= 2500, "a second's wait after each attempt");
            assertTrue(log.has("Reconnect #3 to 127.0.0.1 in 1 seconds."), log.lines.toString());
            // Exactly three "Connect to" lines, one per attempt, so a logger that echoed a line
            // twice would fail here.
            assertEquals(3, log.lines.stream().filter(l -> l.startsWith("Connect to ")).count(), "each line once: " + log.lines);

            log.lines.clear();
            // The same retry count on a gated FTPS site: the Pro refusal has to end the thread
            // after one attempt instead of being retried.
            FtpSite ftps = site(tlsPort, TestServers.PASSWORD);
            ftps.setProtocol(4);
            ftps.setRetryCount(3);
            connect(pane, ftps);
            assertTrue(log.has(StringUtil.tran("This_function_is_available_in_CrossFTP_Pro_only")), log.lines.toString());
            assertEquals(1, log.lines.stream().filter(l -> l.startsWith("Connect to ")).count(), "no retry: " + log.lines);
            assertFalse(log.has("Reconnect #"), log.lines.toString());

            log.lines.clear();
            FtpSite noUser = site(port, TestServers.PASSWORD);
            noUser.setUserName(""); // Anonymous off and no user name: "Input: NAME / User Name"
            noUser.setRetryCount(3);
            SwingUtilities.invokeAndWait(() -> pane.openDirectory(FtpFile.forSite(noUser, "/"), false));
            // The prompt for the missing user name is found by its input field and answered with
            // Cancel, which must stop the attempt without any retry.
            FilesJobsTest.answer(FilesJobsTest.optionPane(o -> o.getWantsInput()), JOptionPane.CANCEL_OPTION);
            // The connect thread may already be gone, hence the null check; join caps the wait at
            // 5 s.
            ReconnectThread t = pane.getFilterDialogAction().getConnectThread();
            if (t != null)
                t.join(5000);
            assertFalse(log.has("Reconnect #"), "Cancel ends the attempt: " + log.lines);
        } finally {
            // Restores the retry delay and the running flag and closes the main window even after
            // a failed assert, so later tests start from the saved state.
            GlobalOption.getInstance().setRetryDelay(delay);
            AppContext.getInstance().setRunning(running);
            FilesJobsTest.closeMainWindow();
        }
    }

    /** Opens the site in the pane and waits until its ReconnectThread has ended. */
    static void connect(FileBrowserPanel pane, FtpSite s) throws Exception {
        // invokeAndWait returns only after openDirectory has run on the event thread, so the
        // connect thread it starts can be looked up next.
        SwingUtilities.invokeAndWait(() -> pane.openDirectory(FtpFile.forSite(s, "/"), false));
        ReconnectThread t = pane.getFilterDialogAction().getConnectThread(); // null when it has ended already
        // Reaching the 15 s timeout does not fail the test by itself; the caller's asserts do.
        if (t != null)
            t.join(15000);
    }

    /** A saved site opens at its remote path: a double-click in a pane's site tree, Site Manager's Connect, Tools|Connect... */
    @Test
    void job2_aSavedSiteConnectsFromThePaneSiteTreeTheSiteManagerAndToolsConnect() throws Exception {
        // One file under /docs, so atDocs can expect exactly two rows.
        write(new File(root, "docs/a.txt"), "a");
        FileChooserPanel local = FilesJobsTest.localPane();
        boolean running = AppContext.getInstance().isRunning();
        AppContext.getInstance().setRunning(true);
        try {
            FtpSite s = site(port, TestServers.PASSWORD);
            s.setName("Docs");
            s.setPath("/docs");
            // The site is saved under the bookmark tree's site node so that all three routes below
            // can select it.
            BookmarkManager.getInstance().addSite(SitesJobsTest.siteNode(BookmarkManager.getInstance()), s);

            FileBrowserPanel pane = (FileBrowserPanel) AppContext.getInstance().getRightPanel();
            // The pane's own site tree, found by type among the pane's components.
            TreeButtonPanel siteTree = (TreeButtonPanel) FilesJobsTest.find(pane, c -> c instanceof TreeButtonPanel);
            SwingUtilities.invokeAndWait(() -> {
                siteTree.treePanel.selectSite(s);
                JTree t = siteTree.treePanel.getTree();
                // A synthetic MOUSE_CLICKED event with a click count of 2 at (5,5) stands for the
                // double-click on the site selected just before.
                t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 2, false));
            });
            // Polls until the pane shows /docs with its file listed, because the connect finishes
            // on the connect thread.
            FilesJobsTest.until(() -> atDocs(pane), "the site tree's site at /docs");

            SwingUtilities.invokeAndWait(() -> {
                // The local pane is made active before each route, so atDocs on the active panel
                // passes only if the route switched it to a connected browser pane.
                AppContext.getInstance().setActivePanel(local);
                SiteManagerDialog manager = new SiteManagerDialog(AppContext.getInstance().getFrame());
                manager.getBookmarkPanel().selectSite(s);
                SitesJobsTest.click(manager, StringUtil.tran("Connect"));
            });
            FilesJobsTest.until(() -> atDocs(AppContext.getInstance().getActivePanel()), "the Site Manager's site at /docs");

            SwingUtilities.invokeAndWait(() -> AppContext.getInstance().setActivePanel(local));
            // invokeLater leaves this thread free to wait for the chooser dialog that the action
            // opens and then to click through it.
            SwingUtilities.invokeLater(() -> new MainConnectAction(null).actionPerformed(null));
            SiteSelectionDialog chooser = (SiteSelectionDialog) SitesJobsTest.awaitDialog(d -> d instanceof SiteSelectionDialog);
            SwingUtilities.invokeAndWait(() -> {
                chooser.bookmarkTreePanel.selectSite(s);
                SitesJobsTest.click(chooser, StringUtil.tran("ok"));
            });
            FilesJobsTest.until(() -> atDocs(AppContext.getInstance().getActivePanel()), "Tools|Connect...'s site at /docs");
        } finally {
            AppContext.getInstance().setRunning(running);
            FilesJobsTest.closeMainWindow();
        }
    }

    static boolean atDocs(FilePanel p) {
        // Returns false for a non-browser pane, for a pane with no current file, or for a pane
        // showing anything other than /docs; only after those checks is the listing read.
        if (!(p instanceof FileBrowserPanel) || p.getCurrentFile() == null || !"/docs".equals(p.getCurrentFile().getCanonicalPath()))
            return false;
        // The FileListModel returned here holds the pane's rows; a size of 2 means the parent row
        // plus a.txt and nothing else.
        FileListModel listing = ((FileBrowserPanel) p).getFilterDialogAction();
        return listing.getSize() == 2 && "a.txt".equals(((FileEntry) listing.getElementAt(1)).getName2()); // row 0: [..]
    }

    /**
     * A QUIT sent raw makes the server close the control connection; the next listing returns null
     * instead of throwing and marks the session disconnected, and connect then builds a new client
     * object instead of reusing the closed one.
     */
    @Test
    void job3_aDroppedConnectionMarksTheSessionDisconnectedAndConnectOpensANewOne() throws Exception {
        FtpSite s = site(port, TestServers.PASSWORD);
        FtpSession session = open(s, new Log());
        FtpClient first = session.getClient();
        session.sendRawCommand("QUIT"); // the server hangs up
        assertNull(session.listFiles(FtpFile.forSite(s, "/"), false, true));
        assertFalse(session.isConnected());
        session.connect();
        assertTrue(session.isConnected());
        assertNotSame(first, session.getClient());
        assertNotNull(session.listFiles(FtpFile.forSite(s, "/"), false, true));
    }

    /**
     * With Max Logins set to 1, a second openSession for the same site returns null while the
     * first session holds the slot; disconnectInBackground finishes on another thread, so the test
     * polls until both the client and the session report disconnected before opening again.
     */
    @Test
    void job4_disconnectSendsQuitAndFreesTheLoginSlot() throws Exception {
        FtpSite s = site(port, TestServers.PASSWORD);
        s.setMaxConnections(1);
        Log log = new Log();
        FtpSession first = open(s, log);
        FtpClient client = first.getClient();
        assertNull(FtpSession.openSession(FtpFile.forSite(s, "/"), null), "Max Logins 1: the slot is taken");
        FtpSession.disconnectInBackground(first, false);
        waitFor("the disconnect", () -> !client.isConnected() && !first.isConnected());
        assertTrue(log.has("---> QUIT"), log.lines.toString());
        FtpSession second = FtpSession.openSession(FtpFile.forSite(s, "/"), null);
        assertNotNull(second);
        assertNotSame(first, second);
    }

    @Test
    void job5and6_browseListsFoldersAndTheRawListingShowsTheServersLines() throws Exception {
        // A file whose name contains a space, 5 bytes long, plus a subfolder; byName sorts the
        // names, so the expected order is a b.txt, then sub.
        write(new File(root, "browse/a b.txt"), "hello");
        write(new File(root, "browse/sub/inner.txt"), "x");
        FtpSite s = site(port, TestServers.PASSWORD);
        FtpSession session = open(s, new Log());
        FtpFile dir = FtpFile.forSite(s, "/browse");
        Map<String, FileEntry> list = byName(session.listFiles(dir, false, true));
        assertEquals(Arrays.asList("a b.txt", "sub"), new ArrayList<>(list.keySet()));
        assertEquals(5, list.get("a b.txt").getLength());
        assertTrue(list.get("sub").isDirectory());
        assertEquals("/browse/a b.txt", list.get("a b.txt").getCanonicalPath(), "entries carry their full path");
        assertEquals(s, list.get("a b.txt").getSite());

        assertTrue(session.changeRemoteDirectory("/browse/sub"));
        assertEquals("/browse/sub", session.getCurrentDirectory(), "CWD updates the session's directory");
        // CWD to a missing folder returns false instead of throwing.
        assertFalse(session.changeRemoteDirectory("/browse/none"));
        assertEquals(Arrays.asList("inner.txt"), new ArrayList<>(byName(
                session.listFiles(FtpFile.forSite(s, "/browse/sub"), true, true)).keySet()), "fast list = current dir");

        // the site's time zone shift (hours and minutes) moves every listed date
        Date plain = list.get("a b.txt").getLastModified();
        // These two setters carry the shift here: 2 and 30 give 2 h 30 min, which is 150 min or
        // 9,000,000 ms added to each listed date, checked against the date listed before the
        // change.
        s.setConnectTimeout(2);
        s.setIdleTimeout(30);
        Date shifted = byName(session.listFiles(dir, false, true)).get("a b.txt").getLastModified();
        assertEquals(150 * 60000L, shifted.getTime() - plain.getTime());

        // The raw listing text is searched for a Unix-style file line that ends in the name, which
        // shows the server's own lines come back unparsed.
        String raw = session.executeCommand("/browse", true);
        assertTrue(Pattern.compile("(?m)^-\\S+ .* a b\\.txt$").matcher(raw).find(), raw);
    }

    /**
     * A TreeMap orders the keys by natural order, so key lists compare in a fixed order; a
     * duplicate name would keep only the last entry.
     */
    static Map<String, FileEntry> byName(FileEntry[] list) {
        Map<String, FileEntry> m = new java.util.TreeMap<>();
        for (FileEntry e : list)
            m.put(e.getName2(), e);
        return m;
    }

    @Test
    void job7_rawCommandsAreSentAsTypedAndARefusedOneIsAnFtpException() throws Exception {
        Log log = new Log();
        FtpSession session = open(site(port, TestServers.PASSWORD), log);
        // The server's 215 reply is logged along with the command that was sent.
        session.sendRawCommand("SYST");
        assertTrue(log.has("---> SYST") && log.has("215 UNIX"), log.lines.toString());
        // An unknown verb gets a 5xx reply, raised as an FtpException whose message begins with
        // the reply code.
        FtpException e = assertThrows(FtpException.class, () -> session.sendRawCommand("XYZZY"));
        assertTrue(e.getMessage().startsWith("5"), e.getMessage());
        assertTrue(session.isConnected(), "a refused command keeps the connection");
    }

    @Test
    void job8_newFolderRenameDeleteAndTheExistsProbe() throws Exception {
        write(new File(root, "ops/sub/file.txt"), "data");
        FtpSite s = site(port, TestServers.PASSWORD);
        FtpSession session = open(s, new Log());
        // makeDirectory reports success as a boolean, and the new folder is then checked on disk
        // under root.
        assertTrue(session.makeDirectory(remote(s, "/ops/made", 2), null));
        assertTrue(new File(root, "ops/made").isDirectory());
        assertFalse(session.makeDirectory(remote(s, "/ops/made", 2), null), "MKD of an existing folder fails");

        assertTrue(session.changeRemoteDirectory("/ops/sub"));
        // getFileType gives 2 for a folder, 1 for a file and 0 for a missing path, and it must
        // leave the working directory where it was; this is checked both in the session's record
        // and with a live PWD.
        assertEquals(2, session.getFileType("/ops/made"));
        assertEquals("/ops/sub", session.getCurrentDirectory(), "the probe returns to the directory it left");
        assertEquals("/ops/sub", session.getClient().printWorkingDirectory());
        assertEquals(1, session.getFileType("/ops/sub/file.txt"));
        assertEquals(0, session.getFileType("/ops/none"));

        session.sendCommandBucket("/ops/made", "/ops/renamed"); // FtpFile.renameTo
        assertTrue(new File(root, "ops/renamed").isDirectory() && !new File(root, "ops/made").exists());
        // A folder delete and a file delete are each checked on disk; deleting the same file a
        // second time raises FtpException, but the connection stays up.
        session.deleteFile(remote(s, "/ops/renamed", 2));
        assertFalse(new File(root, "ops/renamed").exists());
        session.deleteFile(remote(s, "/ops/sub/file.txt", 1)); // name only: the session is in /ops/sub
        assertFalse(new File(root, "ops/sub/file.txt").exists());
        assertThrows(FtpException.class, () -> session.deleteFile(remote(s, "/ops/sub/file.txt", 1)));
        assertTrue(session.isConnected());
    }

    @Test
    void job9and10_uploadDownloadResumeAppendPreserveTimeChmodAndChecksum() throws Exception {
        FtpSite s = site(port, TestServers.PASSWORD);
        Log log = new Log();
        FtpSession session = open(s, log);
        List<Long> ticks = Collections.synchronizedList(new ArrayList<>());
        // Records every progress tick; only the last tick is read, to show that the count includes
        // the resumed bytes.
        session.setProgressListener(new ProgressSink(null, null) {
            @Override
            public void tick(long bytes) {
                ticks.add(bytes);
            }
        }, 0);
        // A 10-byte local file is uploaded without resume; the xfer folder has to exist on the
        // server first.
        File up = write(tmp.resolve("up/data.bin").toFile(), "0123456789");
        Files.createDirectories(new File(root, "xfer").toPath());
        session.storeFile(FileEntry.fromFile(up), "/xfer/data.bin", false);
        assertEquals("0123456789", read(new File(root, "xfer/data.bin")));

        // A 4-byte local copy makes the download a resume: REST 4 skips the first four bytes, the
        // remaining six are appended, and the final tick reads 4 + 6 = 10.
        File down = write(tmp.resolve("down/data.bin").toFile(), "0123");
        assertTrue(session.canRestart());
        assertTrue(session.isRestartDisabled(), "a restart is armed");
        ticks.clear();
        session.retrieveFile(down.getPath(), "/xfer/data.bin");
        assertEquals("0123456789", read(down));
        assertTrue(log.has("---> REST 4"), log.lines.toString());
        assertEquals(10L, ticks.get(ticks.size() - 1), "progress counts from the resume offset");
        assertFalse(session.isRestartDisabled(), "the restart is used up");
        session.retrieveFile(down.getPath(), "/xfer/data.bin");
        assertEquals("0123456789", read(down), "without a restart the file is written anew");

        // The server copy holds five bytes, so the resumed upload sends only the local bytes from
        // offset 5, which are 56789, to complete the file.
        write(new File(root, "xfer/part.bin"), "01234");
        session.storeFile(FileEntry.fromFile(up), "/xfer/part.bin", true); // upload resume: APPE from SIZE
        assertEquals("0123456789", read(new File(root, "xfer/part.bin")));

        Date time = new Date(1577934245000L);
        // The server file's time must equal this instant exactly, checked on disk in milliseconds.
        session.setModifiedDate(remote(s, "/xfer/data.bin", 1), time);
        assertEquals(time.getTime(), new File(root, "xfer/data.bin").lastModified());

        // the server has no SITE CHMOD: the octal mode is sent and the refusal raised
        assertThrows(FtpException.class, () -> session.putPermissions(remote(s, "/xfer/data.bin", 1), new PosixPermissions("rw-r--r--")));
        // rw-r--r-- becomes octal 644: rw- is 4 + 2 = 6 for the owner, and r-- is 4 for the group
        // and for others.
        assertTrue(log.has("---> SITE CHMOD 644 /xfer/data.bin"), log.lines.toString());

        // job 10: the remote checksum is the last word of the XMD5 reply
        StringBuilder md5 = new StringBuilder();
        // The local MD5 of the same ten bytes as hex, two digits per byte through %02x; the reply
        // is lowercased before comparing, so either case passes.
        for (byte b : MessageDigest.getInstance("MD5").digest("0123456789".getBytes(StandardCharsets.US_ASCII)))
            md5.append(String.format("%02x", b));
        assertEquals(md5.toString(), session.getFileHash("MD5", remote(s, "/xfer/data.bin", 1)).toLowerCase());
    }

    @Test
    void job9_fxpCopiesFromOneServerToAnother() throws Exception {
        // The file exists only in the first server's root; after the server-to-server copy it is
        // read from root2, which only the second server serves.
        write(new File(root, "fxp.txt"), "server to server");
        FtpSession source = open(site(port, TestServers.PASSWORD), new Log());
        FtpSession target = open(site(port2, TestServers.PASSWORD), new Log());
        source.transferBetweenSessions("/fxp.txt", target, "/copied.txt", false, 0);
        assertEquals("server to server", read(new File(root2, "copied.txt")));
    }

    @Test
    void job11_antiIdleSendsItsCommandAloneAndCloseAfterEndsAnIdleSession() throws Exception {
        // Every anti-idle option this test touches is saved first and restored in the finally
        // block.
        GlobalOption o = GlobalOption.getInstance();
        boolean send = o.isAntiIdleSend(), stop = o.isAntiIdleStop();
        int interval = o.getAntiIdleInterval(), command = o.getAntiIdleCommand(), stopAfter = o.getAntiIdleStopInterval();
        try {
            o.setAntiIdleSend(true);
            o.setAntiIdleStop(false); // "Close connection after" unticked
            o.setAntiIdleInterval(0);
            o.setAntiIdleCommand(1); // PWD
            Log log = new Log();
            FtpSession session = open(site(port, TestServers.PASSWORD), log);
            session.changeRemoteDirectory("/"); // any command: the session was used
            session.unlock(); // back in the pool, idle
            log.lines.clear();
            // The sleep gives the session some idle time past the interval of 0 before the timer
            // tick is run by hand.
            Thread.sleep(50);
            FtpSession.cleanupIdleSessions(); // the core timer's tick
            // With sending on and closing off, the tick sends PWD and the session stays connected.
            assertTrue(log.has("---> PWD"), log.lines.toString());
            assertTrue(session.isConnected());

            // Closing is now on with an interval of 0; after more than a second of idle time the
            // next tick disconnects the session, and waitFor covers a disconnect that completes on
            // another thread.
            o.setAntiIdleStop(true);
            o.setAntiIdleStopInterval(0);
            Thread.sleep(1100);
            FtpSession.cleanupIdleSessions();
            waitFor("the idle session to close", () -> !session.isConnected());
        } finally {
            o.setAntiIdleSend(send);
            o.setAntiIdleStop(stop);
            o.setAntiIdleInterval(interval);
            o.setAntiIdleCommand(command);
            o.setAntiIdleStopInterval(stopAfter);
        }
    }

    @Test
    void job12_globalActiveModeUsesThePortRangeAndTheGlobalTransferType() throws Exception {
        // An empty or "0" range yields 0 for the bound checked, while each listed string is
        // rejected: reversed bounds, a port above 65535, non-numeric text and the lone number
        // 40000.
        assertEquals(0, new PortRange("").minPort);
        assertEquals(0, new PortRange("0").maxPort);
        for (String bad : new String[] { "5-1", "1-70000", "abc", "40000" })
            assertThrows(IllegalArgumentException.class, () -> new PortRange(bad), bad);

        GlobalOption o = GlobalOption.getInstance();
        int mode = o.getConnectMode(), type = o.getTransferMode();
        String range = o.getPortRangeString();
        // min lies between 42000 and 61999, so the window from min to min + 20 always stays below
        // 65535.
        int min = 42000 + (int) (Math.random() * 20000);
        try {
            o.setConnectMode(2); // PORT
            o.setTransferMode(3); // ASCII
            o.setPortRangeString(min + "-" + (min + 20)); // as GlobalOptionsDialog applies it
            // The range string is also applied to the live PortRange object, not only stored.
            o.getPortRange().setHostName(o.getPortRangeString());
            FtpSite s = site(port, TestServers.PASSWORD); // the site says "Use Global Setting" for both
            Log log = new Log();
            FtpSession session = open(s, log);
            write(new File(root, "active.txt"), "over PORT");
            File local = tmp.resolve("active.txt").toFile();
            session.retrieveFile(local.getPath(), "/active.txt");
            assertEquals("over PORT", read(local));
            assertTrue(log.has("---> TYPE A") && !log.has("---> TYPE I"), log.lines.toString());
            // Takes the first PORT line sent; if there is none, the text "no PORT" makes the next
            // find fail with a readable message.
            String portLine = log.lines.stream().filter(l -> l.startsWith("---> PORT ")).findFirst().orElse("no PORT");
            Matcher m = Pattern.compile("PORT 127,0,0,1,(\\d+),(\\d+)").matcher(portLine);
            assertTrue(m.find(), portLine);
            // PORT gives the data port as two bytes, high*256 + low; for example, 164,16 is
            // 164*256 + 16 = 42000. The result must fall inside the configured window.
            int dataPort = Integer.parseInt(m.group(1)) * 256 + Integer.parseInt(m.group(2));
            assertTrue(dataPort >= min && dataPort <= min + 20, portLine);
        } finally {
            o.setConnectMode(mode);
            o.setTransferMode(type);
            o.setPortRangeString(range);
            o.getPortRange().setHostName(range);
        }
    }

    @Test
    void job13_identServerAnswersWithTheUserIdAndStopsWhenDisabled() throws Exception {
        GlobalOption o = GlobalOption.getInstance();
        int identPort = 20000; // below the ephemeral range, so no client socket of another test takes it meanwhile
        // Counts up from 20000 until a port can be bound.
        while (!portFree(identPort)) {
            identPort++;
        }
        o.setIdentServerEnabled(true);
        o.setIdentServerPort(identPort);
        o.setIdentServerSystem("UNIX");
        o.setIdentServerUserId("joe");
        try {
            IdentServerDialog.restartIdentServer(); // IdentServerOkListener
            try (Socket c = new Socket("127.0.0.1", identPort)) {
                // An ident query names the port pair of a connection; the reply repeats the pair,
                // followed by USERID, the system type and the user id set above.
                c.getOutputStream().write("6193, 23\r\n".getBytes(StandardCharsets.US_ASCII));
                BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.US_ASCII));
                assertEquals("6193, 23 : USERID : UNIX : joe", in.readLine());
            }
        } finally {
            // Disabling and restarting stops the ident server even when the query above failed.
            o.setIdentServerEnabled(false);
            IdentServerDialog.restartIdentServer();
        }
        int stopped = identPort; // a connection queued before the listening socket is released may still be taken
        // Polls until a connect is refused; a successful connect means something still listens on
        // the port.
        FilesJobsTest.until(() -> {
            try (Socket c = new Socket("127.0.0.1", stopped)) {
                return false;
            } catch (IOException refused) {
                return true;
            }
        }, "the ident server to stop");
    }

    /**
     * Binds a server socket and closes it at once; success means the port was free only at that
     * moment.
     */
    static boolean portFree(int port) {
        try (ServerSocket s = new ServerSocket(port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Test
    void job15and16_ftpThroughAnFtpSiteProxyAndHttpFetchThroughAnHttpProxy() throws Exception {
        GlobalOption o = GlobalOption.getInstance();
        List<String> got = Collections.synchronizedList(new ArrayList<>());
        ServerSocket ftpProxy = standIn(got, true);
        ServerSocket httpProxy = standIn(got, false);
        // Type 6 is the entry given to the site and type 2 the entry made the default for HTTP;
        // both are added to the global list here and removed in the finally block.
        ProxyEntry viaSite = proxy("tftp-site", 6, ftpProxy.getLocalPort());
        ProxyEntry viaHttp = proxy("tftp-http", 2, httpProxy.getLocalPort());
        String defaultProxy = o.getDefaultProxy();
        try {
            FtpSite s = site(port, TestServers.PASSWORD);
            s.setProxyName(viaSite.getName());
            write(new File(root, "proxied/p.txt"), "p");
            FtpSession session = open(s, new Log());
            assertTrue(session.isConnected());
            assertEquals(Arrays.asList("p.txt"), new ArrayList<>(byName(
                    session.listFiles(FtpFile.forSite(s, "/proxied"), false, true)).keySet()));
            // The site proxy receives the proxy login and account, then SITE with the real
            // server's host:port, and after that it relays the FTP session to that server.
            assertEquals(Arrays.asList("USER puser", "PASS ppass", "ACCT pacct", "SITE 127.0.0.1:" + port), got.subList(0, 4));

            o.setDefaultProxy(viaHttp.getName()); // MainFrame.fetchUrlContent uses the default proxy
            // A free port with nothing listening on it: the content can only come back if the
            // request went through the proxy.
            int nobody = TestServers.freePort();
            assertEquals("via proxy", MainFrame.fetchUrlContent("http://127.0.0.1:" + nobody + "/key"));
            // Through a proxy, the request line carries the absolute URL instead of just the path.
            assertEquals("GET http://127.0.0.1:" + nobody + "/key HTTP/1.1", got.get(got.size() - 1));
        } finally {
            o.setDefaultProxy(defaultProxy);
            o.getProxies().remove(viaSite);
            o.getProxies().remove(viaHttp);
            ftpProxy.close();
            httpProxy.close();
        }
    }

    /**
     * Adds the entry to GlobalOption's proxy list as a side effect; the caller has to remove it.
     */
    static ProxyEntry proxy(String name, int type, int proxyPort) {
        ProxyEntry p = new ProxyEntry();
        p.setName(name);
        p.setProxyType(type);
        p.setHost("127.0.0.1");
        p.setPort(proxyPort);
        p.setUser("puser");
        p.setPassword("ppass");
        p.setAccount("pacct");
        GlobalOption.getInstance().getProxies().add(p);
        return p;
    }

    /**
     * A proxy stand-in for one connection. FTP: 220, USER/PASS/ACCT, then "SITE host:port" connects there and relays.
     * HTTP: records the request line and answers "via proxy". The lines it got go to {@code got}.
     */
    static ServerSocket standIn(List<String> got, boolean ftp) throws IOException {
        // Bound to loopback with a backlog of 1 on port 0, so the system picks a free port that
        // the caller reads back through getLocalPort.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        // Serves exactly one accepted connection; the thread is a daemon, so a test that never
        // connects does not keep the JVM alive.
        Thread t = new Thread(() -> {
            try (Socket c = server.accept()) {
                InputStream in = c.getInputStream();
                OutputStream out = c.getOutputStream();
                if (!ftp) {
                    got.add(line(in));
                    // Header lines are read and dropped up to the blank line that ends them; the
                    // Content-Length of 9 is the length of "via proxy".
                    while (!line(in).isEmpty()) { /* headers */ }
                    out.write("HTTP/1.0 200 OK\r\nContent-Length: 9\r\n\r\nvia proxy".getBytes(StandardCharsets.US_ASCII));
                    return;
                }
                out.write("220 proxy\r\n".getBytes(StandardCharsets.US_ASCII));
                // Replies by command: 331 after USER, 332 after PASS, and 230 to anything else
                // such as ACCT; a SITE line ends the dialogue.
                for (String l = line(in); ; l = line(in)) {
                    got.add(l);
                    if (l.startsWith("SITE ")) {
                        String[] hp = l.substring(5).split(":");
                        try (Socket r = new Socket(hp[0], Integer.parseInt(hp[1]))) {
                            // Client-to-server bytes go through a second thread while this thread
                            // copies server-to-client; when the server side ends, both sockets
                            // close and the relay thread's copy stops on its exception.
                            new Thread(() -> relay(in, r)).start();
                            r.getInputStream().transferTo(out);
                        }
                        return;
                    }
                    String answer = l.startsWith("USER") ? "331 password" : l.startsWith("PASS") ? "332 account" : "230 proxy ok";
                    out.write((answer + "\r\n").getBytes(StandardCharsets.US_ASCII));
                }
            } catch (IOException ignored) {
                // the client hung up
            }
        });
        t.setDaemon(true);
        t.start();
        return server;
    }

    /**
     * Copies until end of stream or until a socket closes; the caught exception only means that
     * one side closed.
     */
    static void relay(InputStream in, Socket to) {
        try {
            in.transferTo(to.getOutputStream());
        } catch (IOException ignored) {
            // closed
        }
    }

    /** One CRLF line, read byte by byte: what follows belongs to the relayed connection. */
    static String line(InputStream in) throws IOException {
        // CR is dropped and LF ends the line, so "USER puser\r\n" yields "USER puser"; reaching
        // end of stream before any LF throws.
        StringBuilder sb = new StringBuilder();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0)
                throw new IOException("closed");
            if (c != '\r')
                sb.append((char) c);
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------ FTPS (Pro): StandardFtpClient behind the gate

    /** FtpSession.connect, cases 2-4, then its common part. */
    static StandardFtpClient ftps(int protocol, int serverPort, Log log) throws Exception {
        // Protected data is requested, so the login is expected to send PBSZ and PROT P after the
        // TLS handshake.
        FtpSite s = site(serverPort, TestServers.PASSWORD);
        s.setProtocol(protocol);
        s.setSecureData(true); // PROT P
        // The client is built and logged in by hand, bypassing FtpSession and its Pro gate; the
        // caller has to disconnect it.
        StandardFtpClient c = new StandardFtpClient();
        c.setLocale(Locale.US);
        c.setHost(s.getHost());
        c.setSite(s);
        c.setTimeout(10000);
        c.setEncoding(s.getEncoding());
        // The listener is set before login so that the handshake commands are logged.
        c.setStatusListener(log);
        // With strict checking and an unknown certificate, login fails with the IOException that
        // job17 expects.
        c.login();
        c.setCharset(TransferMode.BINARY);
        c.setTextMode(true);
        c.setConnectionMode(ConnectMode.PASSIVE);
        return c;
    }

    @Test
    void job17_ftpsExplicitAndImplicitWithProtectedDataAndTheCertificateCheck() throws Exception {
        // The certificate setting and the trusted store's bytes are saved, because the test writes
        // a new certificate into that file.
        GlobalOption o = GlobalOption.getInstance();
        int verify = o.getVerifyServerCerts();
        File cacerts = AppPaths.getCertsFile(true);
        byte[] trusted = Files.readAllBytes(cacerts.toPath());
        try {
            // Level 0 accepts any certificate, so the self-signed one passes.
            o.setVerifyServerCerts(0); // trust all
            Log log = new Log();
            StandardFtpClient tls = ftps(4, tlsPort, log);
            File up = write(tmp.resolve("tls/up.txt").toFile(), "secret data");
            tls.store(FileEntry.fromFile(up), "/tls.txt", false);
            assertEquals("secret data", read(new File(root, "tls.txt")));
            File down = tmp.resolve("tls/down.txt").toFile();
            tls.retrieve(down.getPath(), "/tls.txt");
            assertEquals("secret data", read(down));
            assertTrue(Arrays.stream(tls.listFiles("/")).anyMatch(f -> f.getName2().equals("tls.txt")));
            // Explicit TLS upgrades the plain control connection with AUTH TLS, and PBSZ 0 and
            // PROT P then protect the data connections.
            assertTrue(log.has("---> AUTH TLS") && log.has("---> PBSZ 0") && log.has("---> PROT P"), log.lines.toString());
            tls.disconnect();

            Log implicit = new Log();
            // Protocol 2 against the implicit server: TLS starts with the first byte, so no AUTH
            // command is sent.
            StandardFtpClient ssl = ftps(2, implicitPort, implicit);
            assertTrue(Arrays.stream(ssl.listFiles("/")).anyMatch(f -> f.getName2().equals("tls.txt")));
            assertFalse(implicit.has("---> AUTH"), implicit.lines.toString());
            ssl.disconnect();

            o.setVerifyServerCerts(2); // strict: an unknown certificate is refused ...
            assertThrows(IOException.class, () -> ftps(4, tlsPort, new Log()));
            char[] pw = o.getAppName().toCharArray();
            KeyStore ks = KeyStore.getInstance(cacerts, pw); // what "Accept always" keeps
            // The server's certificate is copied from the test key store into the trusted store
            // under a new alias, and the store is written back, so the next strict connect must
            // now pass.
            ks.setCertificateEntry("tftp", KeyStore.getInstance(keyStore, "changeit".toCharArray()).getCertificate("ftps"));
            try (OutputStream out = new FileOutputStream(cacerts)) {
                ks.store(out, pw);
            }
            ftps(4, tlsPort, new Log()).disconnect(); // ... and one in the trusted store accepted
        } finally {
            o.setVerifyServerCerts(verify);
            // Writing the saved bytes back means the added certificate never outlasts the test.
            Files.write(cacerts.toPath(), trusted);
        }
    }

    // ------------------------------------------------------------------ listing parsers

    @Test
    void unixLinesParseToNamesSizesTypesPermissionsAndLinkTargets() throws Exception {
        UnixListingParser unix = new UnixListingParser();
        // Locale.US so that English month names parse.
        unix.setLocale(Locale.US);
        FtpFile f = unix.parseLine("-rw-r--r--   1 owner group   1234 Mar  5  2020 a file.txt");
        assertEquals("a file.txt", f.getName2());
        assertEquals(1234, f.getLength());
        assertEquals(1, f.getType());
        assertEquals("-rw-r--r--", f.getPermissions());
        // GregorianCalendar months start at 0, so 2 is March: Mar 5 2020 at midnight, since the
        // year form carries no time of day.
        assertEquals(new java.util.GregorianCalendar(2020, 2, 5).getTime(), f.getLastModified());
        FtpFile d = unix.parseLine("drwxr-x--x   2 owner group   4096 Mar  5  2020 docs");
        assertEquals(2, d.getType());
        assertEquals("drwxr-x--x", d.getPermissions());
        // A link line is split at " -> ": the name comes before it, and the target is kept as the
        // URI, with type 3.
        FtpFile l = unix.parseLine("lrwxrwxrwx   1 owner group      6 Mar  5  2020 latest -> target");
        assertEquals(3, l.getType());
        assertEquals("latest", l.getName2());
        assertEquals("target", l.getUri());
        // A "total" line gives null, meaning skip, while a line of no known form throws
        // ParseException.
        assertNull(unix.parseLine("total 12"));
        assertThrows(ParseException.class, () -> unix.parseLine("not a listing line"));
        ParseException date = assertThrows(ParseException.class, () -> unix.parseLine("-rw-r--r-- 1 o g 5 Xyz  5  2020 x"));
        assertTrue(date.getMessage().startsWith("Unparseable date"), date.getMessage());
        // Lenient mode keeps the entry with a null date instead of throwing.
        unix.setLenient(true);
        assertNull(unix.parseLine("-rw-r--r-- 1 o g 5 Xyz  5  2020 x").getLastModified());
        // a fixed Server OS parser (FtpListingParser) keeps an entry whose date fails instead of failing the listing
        assertNull(new FtpListingParser("UNIX").parseLine("-rw-r--r-- 1 o g 5 Xyz  5  2020 x").getLastModified());
    }

    @Test
    void autoListingRotatesUnixToWindowsJoinsVmsRecordsAndServerOsIsFixed() throws Exception {
        // IIS-style lines with a two-digit year and a 12-hour clock, where <DIR> marks a folder.
        String[] iis = { "03-05-20  10:30AM       <DIR>          docs", "03-05-20  02:15PM                 1234 a b.txt" };
        DirectoryListingParser auto = new DirectoryListingParser("UNIX"); // SYST said UNIX, the server lists like IIS
        auto.setLocales(new Locale[] { Locale.US });
        FtpFile[] files = auto.parseEntries(iis);
        assertEquals(2, files.length);
        assertEquals("docs", files[0].getName2());
        assertEquals(2, files[0].getType());
        assertEquals("a b.txt", files[1].getName2());
        assertEquals(1234, files[1].getLength());
        // 02:15PM is hour 14, and month index 2 is March.
        assertEquals(new java.util.GregorianCalendar(2020, 2, 5, 14, 15).getTime(), files[1].getLastModified());

        DirectoryListingParser vms = new DirectoryListingParser("VMS");
        vms.setLocales(new Locale[] { Locale.US });
        // Header lines, blank lines and the totals line yield no entries; a name too long for its
        // column stands alone, with its fields on the next line, and the two are joined into one
        // record, so three records result and DATA.DIR is the folder.
        FtpFile[] records = vms.parseEntries(new String[] { "Directory USER1:[TEMP]", "",
                "1-JUN.LIS;1              9/9           2-JUN-1998 07:32:04  [GROUP,OWNER]    (RWED,RWED,RWED,RE)",
                "A-VERY-LONG-FILE-NAME.TXT;2",
                "                         3/9           2-JUN-1998 07:32:04  [GROUP,OWNER]    (RWED,RWED,RWED,)",
                "DATA.DIR;1               1/9           2-JUN-1998 07:32:04  [GROUP,OWNER]    (RWED,RWED,RWED,RE)", "",
                "Total of 3 files, 13/27 blocks." });
        assertEquals(3, records.length);
        assertTrue(records[1].getName2().startsWith("A-VERY-LONG-FILE-NAME.TXT"), records[1].getName2());
        assertEquals(1, records[1].getType());
        assertEquals(2, records[2].getType());

        // The . and .. entries are dropped, leaving only the real file.
        String[] dots = { "drwxr-xr-x 2 o g 4096 Mar  5  2020 .", "drwxr-xr-x 2 o g 4096 Mar  5  2020 ..",
                "-rw-r--r-- 1 o g 1 Mar  5  2020 only" };
        assertArrayEquals(new String[] { "only" },
                Arrays.stream(new DirectoryListingParser("UNIX").parseEntries(dots)).map(FtpFile::getName2).toArray());

        DirectoryListingParser fixed = new DirectoryListingParser(); // Site Manager: Server OS = WINDOWS
        fixed.useParser("WINDOWS");
        assertEquals(2, fixed.parseEntries(iis).length);
        // An unknown Server OS name is refused with FtpException at the moment it is chosen.
        assertThrows(FtpException.class, () -> new DirectoryListingParser().useParser("NO-SUCH-OS"));
    }
}
