/*
 * Runs the transfer queue end to end inside one main window that all tests share. The program, its
 * queue panel and model, and an embedded FTP server on a free local port are set up once before
 * all tests. The queue is cleared after each test. Tests queue items the way the panes do, run
 * them with runQueue, then poll with waitFor for results on disk, in the transfer log or in the
 * widgets. Static helpers make FTP sites on that server, files of a given size or text, and local
 * copy items. Tests that change global options or the registered flag put them back in finally
 * blocks, because later tests see the same settings.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.TransferRatePermission;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs of the transfer queue, in the program's main window: items queued the way the panes queue them
 * (QueuePanel.enqueueFiles), run by the transfer threads (free edition: one worker, plus the local thread)
 * against an FTP server on 127.0.0.1; item operations; queue files and crash recovery; the transfer log; search.
 */
class QueueJobsTest {

    /**
     * Because this field is static, JUnit creates one directory for the whole class before
     * startQueueAndServer runs. Every test then works in its own subfolder of it.
     */
    @TempDir
    static Path tmp;

    /**
     * Started in startQueueAndServer and stopped only in stopServer. slowSite casts it to
     * DefaultFtpServer so that it can add a user while the server runs.
     */
    static FtpServer server;
    static int port;
    /**
     * Home folder of the server's users. Tests write files here for the server to serve, and read
     * uploads back from here.
     */
    static File ftpRoot;
    /**
     * The default site, which logs in as TestServers.USER with the right password. Several tests
     * share it.
     */
    static FtpSite site;
    /**
     * The main window from AppContext. queueMenuItem searches its menu bar, and dialogs use it as
     * their owner.
     */
    static JFrame frame;
    static QueuePanel panel;
    /**
     * Model of the main window's queue panel. Tests that run items rely on row 0 being their own
     * item, which is why emptyQueue clears it after each test.
     */
    static TransferQueue queue;

    /**
     * Null until the first startProgram call, which stores the one program every test shares.
     */
    static MainFrame program;

    /** Starts the program as MainFrameWindow.main does (settings, sites, main window), without its prompts. */
    static synchronized MainFrame startProgram() throws Exception {
        // The null check, under the method's lock, makes every later call return the same program.
        // Paths, context, bookmarks and application setup run in that order, and options are set
        // before the window is built.
        if (program == null) {
            AppPaths.initConfigHome(null);
            AppContext.getInstance();
            BookmarkManager.create();
            AppPaths.initApplication();
            GlobalOption.getInstance().setAgreeEula(true);
            GlobalOption.getInstance().setRegisterVersion(AppContext.getInstance().version);
            GlobalOption.getInstance().setRetryDelay(2); // the threads waiting for work poll every second (1: without a pause)
            // before the window: the worker threads LogPanel starts end at once while the program is not running
            AppContext.getInstance().setRunning(true);
            // invokeAndWait builds MainFrame on the event thread and blocks until it is built, so
            // program is assigned before startProgram returns. The new JFrame is passed together
            // with its own content pane.
            SwingUtilities.invokeAndWait(() -> {
                JFrame f = new JFrame();
                program = new MainFrame(f, f.getContentPane(), new LaunchSettings());
            });
        }
        return program;
    }

    @BeforeAll
    static void startQueueAndServer() throws Exception {
        // The FTP root is created under the shared temp folder before the server starts on it.
        // site needs port, so these assignments keep this order.
        panel = startProgram().getQueue();
        queue = panel.getQueueModel();
        frame = AppContext.getInstance().getFrame();
        ftpRoot = Files.createDirectories(tmp.resolve("ftp")).toFile();
        port = TestServers.freePort();
        server = TestServers.ftp(ftpRoot, port);
        site = ftpSite(port, TestServers.PASSWORD);
    }

    @AfterAll
    static void stopServer() {
        // Only the server is stopped; the program's window stays as it is.
        server.stop();
    }

    @AfterEach
    void emptyQueue() {
        // Leaves row 0 free for the next test. As the move test shows, clear keeps locked items in
        // place.
        queue.clear();
    }

    static FtpSite ftpSite(int port, String password) throws Exception {
        // Each call makes a fresh site with a unique id from System.nanoTime and puts it into the
        // site table under that id. The password goes into the URL, so ftpSite(port, "wrong")
        // gives a site whose login the server refuses. The name includes the password, which keeps
        // log lines of different sites apart. Retry count 2 and delay 1 keep failing logins short.
        FtpSite s = FtpSite.createNew();
        s.setSiteId(String.valueOf(System.nanoTime()));
        s.setUrl("ftp://" + TestServers.USER + ":" + password + "@127.0.0.1:" + port + "/");
        s.setName("local ftp " + password);
        s.setRetryCount(2);
        s.setRetryDelay(1);
        AppContext.getInstance().getSiteTable().put(s.getSiteId(), s);
        return s;
    }

    /** A site whose user the server serves at 2 MB/s: transfers long enough to act on while they run. */
    static FtpSite slowSite() throws Exception {
        // Each call saves a user named "slow" again with the same home folder, write rights and a
        // rate of 2,000,000 bytes per second both ways. For example, 20,000,000 bytes then take
        // about 10 s.
        BaseUser user = new BaseUser();
        user.setName("slow");
        user.setPassword(TestServers.PASSWORD);
        user.setHomeDirectory(ftpRoot.getAbsolutePath());
        user.setAuthorities(Arrays.asList(new WritePermission(), new TransferRatePermission(2000000, 2000000)));
        ((DefaultFtpServer) server).getServerContext().getUserManager().save(user);
        // Built by ftpSite, so it gets its own id and table entry; only the URL is swapped to the
        // slow user.
        FtpSite s = ftpSite(port, TestServers.PASSWORD);
        s.setUrl("ftp://slow:" + TestServers.PASSWORD + "@127.0.0.1:" + port + "/");
        return s;
    }

    /** The item of the main window's Queue menu with this text. */
    static JMenuItem queueMenuItem(String text) {
        // Every component of the menu bar is cast to JMenu, and the menu is matched by the
        // translated "Queue" title. The method returns null when no item has the given text.
        for (Component menu : frame.getJMenuBar().getComponents()) {
            if (((JMenu) menu).getText().equals(resources.bundle.StringUtil.tran("Queue"))) {
                for (Component c : ((JMenu) menu).getMenuComponents()) {
                    if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(text)) {
                        return (JMenuItem) c;
                    }
                }
            }
        }
        return null;
    }

    static File sized(File f, long size) throws Exception {
        // setLength creates the file if missing and cuts or extends it to exactly size bytes
        // without writing each byte. This makes big test files cheap.
        try (RandomAccessFile r = new RandomAccessFile(f, "rw")) {
            r.setLength(size);
        }
        // Returns f so that a call can create a file and use it in one expression.
        return f;
    }

    static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // Polls every 100 ms for at most 30 s. The failure message is built by a supplier only on
        // timeout. It lists the transfer manager and, for each item, its status, source site,
        // error message and last command.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, () -> "timed out waiting for " + what + ": "
                    + panel.getTransferManager() + queue.getItems().stream().map(o -> ((TransferItem) o).getStatusText()
                    + " " + ((TransferItem) o).getSourceSite() + " " + ((TransferItem) o).getSourceErrorMessage() + " " + ((TransferItem) o).getSourceLastCommand()).collect(java.util.stream.Collectors.toList()));
            Thread.sleep(100);
        }
    }

    /** Starts the queue (Queue ▸ Start) and waits until no item waits or runs any more. */
    static void runQueue() throws InterruptedException {
        // Starts the queue, then waits. Items still waiting keep the check false until the threads
        // have dealt with them.
        panel.startQueue();
        waitFor("the queue to finish", () -> {
            // Holding the lock on queue.items keeps the transfer threads from changing the list
            // while it is iterated. The queue counts as finished when every remaining item is in
            // state 4 and unlocked. An empty list counts too, since successful items are removed,
            // so callers wait for zero rows separately.
            synchronized (queue.items) {
                for (Object o : queue.items) {
                    if (((TransferItem) o).getState() != 4 || ((TransferItem) o).isLocked()) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    static File write(File f, String text) throws Exception {
        // Missing parent folders are made first, so paths like "up/local.txt" can be written in
        // one call. An existing file is overwritten.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    static TransferItem local(File from, File to) {
        // Both ends are plain file entries, which gives a local-to-local item: kind 2, as the
        // folder copy test asserts. Its state is left as TransferItem sets it.
        TransferItem item = new TransferItem();
        item.setSourceSite(FileEntry.fromFile(from));
        item.setTargetSite(FileEntry.fromFile(to));
        return item;
    }

    @Test
    void queuedDownloadAndUploadRunAgainstTheFtpServerAndAreLogged() throws Exception {
        // Served by the FTP server for the download below.
        write(new File(ftpRoot, "remote.txt"), "from the server");
        File down = Files.createDirectories(tmp.resolve("down")).toFile();
        File up = write(tmp.resolve("up/local.txt").toFile(), "to the server");

        FtpFile listed = FtpFile.forSite(site, "/remote.txt");
        listed.setLastModified(new Date(1500000000000L)); // as the listing of the remote pane gives it

        // A remote source with a local folder target gives kind 0, and a local file with a remote
        // folder target gives kind 1, as asserted below.
        panel.enqueueFiles(new FileEntry[] { listed }, null, FileEntry.fromFile(down), null, 0);
        panel.enqueueFiles(new FileEntry[] { FileEntry.fromFile(up) }, null, FtpFile.forSite(site, "/"), null, 0);
        assertEquals(2, queue.getRowCount());
        assertEquals(0, ((TransferItem) queue.getValueAt(0, 0)).getTransferKind());
        assertEquals(1, ((TransferItem) queue.getValueAt(1, 0)).getTransferKind());

        runQueue();

        // Successful items leave the queue, so zero rows means both transfers succeeded.
        waitFor("the queue to empty", () -> queue.getRowCount() == 0);
        assertEquals("from the server", read(new File(down, "remote.txt")));
        assertEquals(1500000000000L, new File(down, "remote.txt").lastModified(), "the site keeps file times");
        assertEquals("to the server", read(new File(ftpRoot, "local.txt")));
        // Buffered log lines are written out before the report file, named by queue id with
        // ".tran", is read.
        queue.flushLog();
        List<String> log = Files.readAllLines(new File(AppPaths.getReportsDir(), queue.getQueueId() + ".tran").toPath());
        String ok = resources.bundle.StringUtil.tran("ok");
        // A successful line starts with the translated "ok". The download line names the site and
        // ends with the absolute path of the local target.
        assertTrue(log.stream().anyMatch(l -> l.startsWith(ok) && l.contains("Download from " + site.getName())
                && l.endsWith(new File(down, "remote.txt").getAbsolutePath())), log.toString());
        assertTrue(log.stream().anyMatch(l -> l.startsWith(ok) && l.contains("Upload to " + site.getName())), log.toString());
    }

    @Test
    void theSitesUploadAndDownloadCaseConversionNameTheQueuedTargets() throws Exception {
        FtpSite s = ftpSite(port, TestServers.PASSWORD);
        s.setUploadLimit(2); // the site's Upload case: Lowercase
        s.setDownloadLimit(3); // Download: Uppercase
        File up = write(tmp.resolve("case/Mixed.Txt").toFile(), "x");
        // The case rules apply when the item is queued: Mixed.Txt is uploaded as mixed.txt and
        // Remote.Txt is downloaded as REMOTE.TXT. Nothing is run; emptyQueue removes both rows.
        panel.enqueueFiles(new FileEntry[] { FileEntry.fromFile(up) }, null, FtpFile.forSite(s, "/"), null, 0);
        panel.enqueueFiles(new FileEntry[] { FtpFile.forSite(s, "/Remote.Txt") }, null, FileEntry.fromFile(up.getParentFile()), null, 0);
        assertEquals("mixed.txt", ((TransferItem) queue.getValueAt(0, 0)).getTargetSite().getName2());
        assertEquals("REMOTE.TXT", ((TransferItem) queue.getValueAt(1, 0)).getTargetSite().getName2());
    }

    @Test
    void aDownloadOntoAnExistingFileTakesTheOverwriteRuleOfTheRowNamingTheDestinationsSize() throws Exception {
        sized(new File(ftpRoot, "long.txt"), 100);
        sized(new File(ftpRoot, "short.txt"), 10);
        File down = Files.createDirectories(tmp.resolve("existing")).toFile();
        sized(new File(down, "long.txt"), 10); // the destination is Smaller
        sized(new File(down, "short.txt"), 100); // the destination is Larger
        // Global Options > Transfer > Site Overwrite Rules, column Downloading: Smaller = Skip, Larger = Overwrite
        GlobalOption.getInstance().setFileExistsOptions(new int[][] {{2, 0, 0, 0}, {0, 0, 0, 0}, {1, 0, 0, 0}});
        // The rule compares sizes from the listing, so the sizes are set here. long.txt: 100
        // remote against 10 local means the destination is Smaller, so Skip leaves 10 bytes.
        // short.txt: 10 remote against 100 local means Larger, so Overwrite leaves 10 bytes.
        FtpFile[] listed = { FtpFile.forSite(site, "/long.txt"), FtpFile.forSite(site, "/short.txt") };
        listed[0].setSize(100); // as the listing of the remote pane gives them
        listed[1].setSize(10);
        try {
            panel.enqueueFiles(listed, null, FileEntry.fromFile(down), null, 0);
            runQueue();
            waitFor("the queue to empty", () -> queue.getRowCount() == 0);
            assertEquals(10, new File(down, "long.txt").length(), "skipped");
            assertEquals(10, new File(down, "short.txt").length(), "overwritten");
        } finally {
            // Resets the rule table to all zeros, so that later downloads onto existing files are
            // not affected by this test.
            GlobalOption.getInstance().setFileExistsOptions(new int[3][4]);
        }
    }

    @Test
    void onlineBookmarksCommitWithTheDialogsDefaultCategoryUploadsTheSiteCategory() throws Exception {
        // The sync settings point at the shared site's root, so the dialog's OK queues an upload
        // there.
        AppSettings.getInstance().setSyncSiteId(site.getSiteId()); // site and path as a former commit saved them
        AppSettings.getInstance().setSyncRemotePath("/");
        AppSettings.getInstance().setSyncBookmarksCat(""); // no category chosen yet: the "Site" category is meant
        // The dialog is built and its OK button clicked on the event thread. The upload it queues
        // is then run and checked in the server's root.
        SwingUtilities.invokeAndWait(() -> SitesJobsTest.click(new BookmarkSyncDialog(frame, true), "OK"));

        runQueue();

        waitFor("the queue to empty", () -> queue.getRowCount() == 0);
        assertTrue(read(new File(ftpRoot, "SiteSync.xml")).contains("<category name=\"Site\" id=\"Site\">"));
    }

    @Test
    void aDownloadObeysTheDownloadSpeedLimitOfTheGlobalOptions() throws Exception {
        // 3 << 20 is 3,145,728 bytes. At 1000 KB/s that takes about 3 s, so the 2000 ms bound
        // below leaves room for timing slack.
        Files.write(new File(ftpRoot, "big.bin").toPath(), new byte[3 << 20]);
        File down = Files.createDirectories(tmp.resolve("limited")).toFile();
        GlobalOption options = GlobalOption.getInstance();
        options.setObeyDownloadSpeedLimit(true); // Global Options > Transfer: 1000 KB/s
        options.setDownloadSpeedLimit(1000);
        AppContext.getInstance().registered = true; // the limit is Pro only: tried behind the gate
        try {
            panel.enqueueFiles(new FileEntry[] { FtpFile.forSite(site, "/big.bin") }, null, FileEntry.fromFile(down), null, 0);
            long start = System.currentTimeMillis();
            runQueue();
            waitFor("the queue to empty", () -> queue.getRowCount() == 0);
            assertEquals(3 << 20, new File(down, "big.bin").length());
            assertTrue(System.currentTimeMillis() - start >= 2000, "3 MB at 1000 KB/s took " + (System.currentTimeMillis() - start) + " ms");
        } finally {
            // Both flags go back in finally; the limit value of 1000 stays set but is no longer
            // obeyed.
            AppContext.getInstance().registered = false;
            options.setObeyDownloadSpeedLimit(false);
        }
    }

    @Test
    void toolsRawDirectoryListingOnAnFtpPaneShowsTheServersLines() throws Exception {
        write(new File(ftpRoot, "raw/listed.txt"), "x");
        // Opens an FTP pane on /raw, which becomes the active panel read on the next line.
        SwingUtilities.invokeAndWait(() -> program.addPanel(true, false, FtpFile.forSite(site, "/raw"), null, false));
        FileBrowserPanel pane = (FileBrowserPanel) AppContext.getInstance().getActivePanel();
        // The listing must be complete and the pane's session released before the raw listing
        // action runs.
        waitFor("the pane's listing", () -> pane.getFilterDialogAction().getSize() > 1 && !pane.getFilterDialogAction().hasSession()); // [..] and listed.txt

        // The action runs on the event thread against the active FTP pane. Its output appears in
        // the active text pane, polled below.
        SwingUtilities.invokeAndWait(() -> new RawDirectoryAction(program).actionPerformed(null));

        waitFor("the raw listing in the messages", () -> AppContext.getInstance().getActiveTextPane().getText().contains("Raw Directory Content for"));
        // Disconnects the pane's connection once the check has passed.
        SwingUtilities.invokeAndWait(() -> pane.getFilterDialogAction().disconnect(pane, (FtpFile) pane.getCurrentFile()));
    }

    @Test
    void aLoadedQueueFileRunsItsDownload() throws Exception {
        write(new File(ftpRoot, "saved.txt"), "saved before");
        File down = new File(Files.createDirectories(tmp.resolve("loaded")).toFile(), "saved.txt");
        // A separate queue, not tied to any panel, is used only to write the queue file. Its item
        // is made in state 4 with overwrite option 1.
        TransferQueue saved = new TransferQueue(null);
        saved.addItems(new TransferItem[] { TransferItem.create((short) 4, FtpFile.forSite(site, "/saved.txt"),
                FileEntry.fromFile(down), 0, "ov=1") });
        File que = tmp.resolve("my.que").toFile();
        saved.save(FileEntry.fromFile(que));

        // Loading keeps each item's saved state. The item stays in state 4, so without
        // changeAllStatus moving it to 2, runQueue would return at once and nothing would
        // download.
        panel.loadQueue(FileEntry.fromFile(que));
        assertEquals(4, ((TransferItem) queue.getValueAt(0, 0)).getState());
        queue.changeAllStatus((short) 4, (short) 2);
        runQueue();

        waitFor("the queue to empty", () -> queue.getRowCount() == 0);
        assertEquals("saved before", read(down));
    }

    @Test
    void aRefusedLoginFailsTheItemAfterTheSiteRetriesAndFailedItemsCanBeReset() throws Exception {
        // Same server and user, but a wrong password: each login is refused, and the site's 2
        // retries with a 1 s delay run before the item fails.
        FtpSite wrong = ftpSite(port, "wrong");
        write(new File(ftpRoot, "secret.txt"), "x");
        File down = Files.createDirectories(tmp.resolve("refused")).toFile();
        panel.enqueueFiles(new FileEntry[] { FtpFile.forSite(wrong, "/secret.txt") }, null,
                FileEntry.fromFile(down), null, 0);

        runQueue();

        TransferItem item = (TransferItem) queue.getValueAt(0, 0);
        // A failed item stays in the queue, unlike a successful one, so row 0 is still there to
        // check.
        assertEquals(4, item.getState());
        assertFalse(new File(down, "secret.txt").exists());
        // Failed ▸ Reset all: waiting again with a fresh retry count; Failed ▸ Delete all then leaves nothing
        queue.changeAllStatus((short) 4, (short) 2);
        assertEquals(2, item.getState());
        assertEquals(0, item.getAttempts());
        // The item is failed again by hand so that removeByStatus(4) has a row to remove.
        item.setState((short) 4);
        queue.removeByStatus(4);
        assertEquals(0, queue.getRowCount());
    }

    @Test
    void aLocalFolderCopyIsExpandedIntoItsFilesAndTheQueueEmpties() throws Exception {
        File src = tmp.resolve("tree").toFile();
        write(new File(src, "a.txt"), "A");
        write(new File(src, "sub/b.txt"), "B");
        File dst = tmp.resolve("tree-copy").toFile();
        // A folder source gives the same local kind as a file; the queue expands it into one item
        // per file when it runs.
        TransferItem item = local(src, dst);
        assertEquals(2, item.getTransferKind());
        queue.addItems(new TransferItem[] { item });

        runQueue();

        waitFor("the queue to empty", () -> queue.getRowCount() == 0);
        assertEquals("A", read(new File(dst, "a.txt")));
        // The subfolder is recreated under the target, so b.txt lands in tree-copy/sub.
        assertEquals("B", read(new File(dst, "sub/b.txt")));
    }

    @Test
    void aQueuedDeleteOfARemoteFolderDeletesItsContentFirst() throws Exception {
        write(new File(ftpRoot, "gone/a.txt"), "a");
        write(new File(ftpRoot, "gone/sub/b.txt"), "b");
        FtpFile listed = FtpFile.forSite(site, "/gone");
        listed.setType((short) 2); // a folder, as the remote pane lists it
        TransferItem delete = new TransferItem(); // as DeleteThread queues the pane's Delete
        delete.setSourceSite(listed);
        // A source with no target and transfer type 2 gives kind 5, the queue's delete. A folder
        // item is expected to delete its content before the folder itself.
        delete.setTransferType((short) 2);
        assertEquals(5, delete.getTransferKind());
        queue.addItems(new TransferItem[] { delete });

        runQueue();

        waitFor("the queue to empty", () -> queue.getRowCount() == 0);
        // The whole tree is gone, including the nested sub folder and its file.
        assertFalse(new File(ftpRoot, "gone").exists());
    }

    @Test
    void theFreeEditionFailsAScheduledItemInsteadOfRunningIt() throws Exception {
        File src = write(tmp.resolve("sched/a.txt").toFile(), "A");
        File dst = tmp.resolve("sched/b.txt").toFile();
        TransferItem item = local(src, dst);
        Schedule when = new Schedule();
        // The start time lies one second in the past, so the schedule is already due when the
        // queue runs.
        when.startTime = System.currentTimeMillis() - 1000;
        item.setSchedule(when);
        queue.addItems(new TransferItem[] { item });

        runQueue();

        // With the registered flag false, the due item fails in state 4 instead of copying, so the
        // target is never created.
        assertEquals(4, item.getState());
        assertFalse(dst.exists());
    }

    @Test
    void itemsMoveUpDownTopAndBottomAndLockedItemsAreNotRemoved() {
        TransferQueue q = new TransferQueue(null);
        TransferItem[] it = new TransferItem[5];
        for (int i = 0; i < it.length; i++) {
            it[i] = local(new File("/src" + i), new File("/dst" + i));
        }
        // Traced from [0,1,2,3,4]. Mode 0 moves row 2 up, giving [0,2,1,3,4]. Mode 1 moves rows 1
        // and 2 down one, giving [0,3,2,1,4]. Mode 2 moves rows 3 and 4 to the top, giving
        // [1,4,0,3,2]. Mode 3 moves row 0 to the bottom, giving [4,0,3,2,1].
        q.addItems(it);
        q.moveItems(new int[] { 2 }, 0);
        assertEquals(Arrays.asList(it[0], it[2], it[1], it[3], it[4]), q.getItems());
        q.moveItems(new int[] { 1, 2 }, 1);
        assertEquals(Arrays.asList(it[0], it[3], it[2], it[1], it[4]), q.getItems());
        q.moveItems(new int[] { 3, 4 }, 2);
        assertEquals(Arrays.asList(it[1], it[4], it[0], it[3], it[2]), q.getItems());
        q.moveItems(new int[] { 0 }, 3);
        assertEquals(Arrays.asList(it[4], it[0], it[3], it[2], it[1]), q.getItems());

        it[0].setState((short) 4);
        it[3].setState((short) 4);
        // Only the selected row 1, holding it[0], changes from 4 to 2. it[3] is also in state 4
        // but is not selected, so it keeps 4.
        q.changeStatus(new int[] { 1 }, (short) 4, (short) 2);
        assertEquals(2, it[0].getState());
        assertEquals(4, it[3].getState());

        // lock(false) returns true when the lock is taken. The locked item then survives both
        // removeItems on rows 0 and 1, where only it[0] goes, and clear.
        assertTrue(it[4].lock(false));
        q.removeItems(new int[] { 0, 1 });
        assertEquals(Arrays.asList(it[4], it[3], it[2], it[1]), q.getItems());
        q.clear();
        assertEquals(Arrays.asList(it[4]), q.getItems());
        // The lock is released so no item is left locked after the test.
        it[4].unlock();
    }

    @Test
    void aTaskWaitsForTheTasksItDependsOnUntilTheirItemsAreFinished() {
        TransferQueue q = new TransferQueue(null);
        TransferItem c1 = local(new File("/d/1"), new File("/e/1"));
        TransferItem c2 = local(new File("/d/2"), new File("/e/2"));
        TransferItem parent = local(new File("/d"), new File("/e"));
        // The first task groups c1 and c2. The second task, holding parent, names the first task's
        // id as its dependency.
        TaskItem children = q.createTask(Arrays.asList(c1, c2), null);
        TaskItem folder = q.createTask(Arrays.asList(parent), children.getTransferId());
        q.addItems(new TransferItem[] { c1, c2, parent });

        assertTrue(q.hasPendingDependency(folder.getTransferId()));
        // finishItem also removes the item from the queue. One finished child still leaves the
        // dependency pending; only after both is it cleared, and parent is the only item left.
        q.finishItem(c1);
        assertTrue(q.hasPendingDependency(folder.getTransferId()));
        q.finishItem(c2);
        assertFalse(q.hasPendingDependency(folder.getTransferId()));
        assertEquals(Arrays.asList(parent), q.getItems());
    }

    @Test
    void theCrashRecoveryFileRestoresEveryKindOfItem() throws Exception {
        QueuePanel[] other = new QueuePanel[1];
        // A second queue panel, built on the event thread, with its own model and queue id. The
        // recovery file written and deleted here is therefore not the main queue's.
        SwingUtilities.invokeAndWait(() -> other[0] = new QueuePanel(frame));
        TransferQueue q = other[0].getQueueModel();

        TransferItem download = new TransferItem();
        download.setSourceSite(FtpFile.forSite(site, "/dir/a b.txt"));
        download.setTargetSite(FileEntry.fromFile(tmp.resolve("x/a b.txt").toFile()));
        download.setOverwriteMode(1);
        // State 1 with 42 bytes stands for a download that was running; the checks below expect it
        // back in state 2 with the bytes kept.
        download.setState((short) 1);
        download.setTransferredBytes(42);
        // Inside a quoted value, a doubled quote stands for one quote. The restored command is
        // therefore SITE EXEC say "a, b", commas and all.
        CommandItem command = (CommandItem) TransferItem.create((short) 2, FtpFile.forSite(site, "/"), null, 0,
                "et=10,cmd=\"SITE EXEC say \"\"a, b\"\"\"");
        ModifiedItem touch = (ModifiedItem) TransferItem.create((short) 4, FtpFile.forSite(site, "/f"), null, 0,
                "et=11,mfmt=1500000000000");
        MetadataItem meta = (MetadataItem) TransferItem.create((short) 2, FtpFile.forSite(site, "/g"), null, 0, "et=9");
        meta.metadata.put("Content-Type", "text/plain; charset=a&b,c");
        // se, st, si, sre and sit fill the schedule: start time, interval 2, recurring, interval
        // unit 3, as read back below.
        TransferItem scheduled = TransferItem.create((short) 2, FtpFile.forSite(site, "/h"),
                FileEntry.fromFile(tmp.toFile()), 0, "se=T,st=1700000000000,si=2,sre=T,sit=3");
        q.addItems(new TransferItem[] { download, command, touch, meta, scheduled });

        // Writes "<queue id>.crq" in the config home, which is loaded into a fresh queue.
        other[0].saveQueue(true);
        File crq = new File(AppPaths.getConfigHome(), q.getQueueId() + ".crq");
        assertTrue(crq.isFile());
        TransferQueue restored = new TransferQueue(null);
        restored.load(FileEntry.fromFile(crq));

        assertEquals(5, restored.getRowCount());
        // Row by row, the restored item must have the same class, the same option string and the
        // same source path and site as the saved one.
        for (int i = 0; i < 5; i++) {
            TransferItem a = (TransferItem) q.getValueAt(i, 0);
            TransferItem b = (TransferItem) restored.getValueAt(i, 0);
            assertEquals(a.getClass(), b.getClass());
            assertEquals(a.toOptionString(), b.toOptionString());
            assertEquals(a.getSourceSite().getAbsolutePath(), b.getSourceSite().getAbsolutePath());
            assertEquals(a.getSourceSite().getSite(), b.getSourceSite().getSite());
        }
        TransferItem d = (TransferItem) restored.getValueAt(0, 0);
        assertEquals(2, d.getState(), "an item in progress comes back waiting");
        assertEquals(42, d.getTransferredBytes());
        assertEquals(tmp.resolve("x/a b.txt").toFile().getAbsolutePath(), d.getTargetSite().getAbsolutePath());
        assertEquals("SITE EXEC say \"a, b\"", ((CommandItem) restored.getValueAt(1, 0)).command);
        ModifiedItem t = (ModifiedItem) restored.getValueAt(2, 0);
        assertEquals(4, t.getState());
        assertEquals(new Date(1500000000000L), t.modifiedDate);
        assertEquals(7, t.getTransferKind());
        assertNull(t.getTargetSite());
        assertEquals("text/plain; charset=a&b,c", ((MetadataItem) restored.getValueAt(3, 0)).metadata.get("Content-Type"));
        Schedule s = ((TransferItem) restored.getValueAt(4, 0)).getSchedule();
        assertEquals(1700000000000L, s.startTime);
        assertTrue(s.recurring);
        assertEquals(2, s.interval);
        assertEquals(3, s.intervalUnit);

        // Removes the recovery file, so it is not left behind in the shared config home.
        other[0].deleteQueueFile();
        assertFalse(crq.exists());
    }

    @Test
    void optionStringsSelectTheItemKindAndKeepQuotedCommas() {
        FtpFile remote = FtpFile.forSite(site, "/r");
        // Option et=2 gives kind 5, the same kind the queued delete has. et=7 with chp gives a
        // PermissionItem of kind 6, and et=9 gives kind 8.
        assertEquals(5, TransferItem.create((short) 2, remote, null, 0, "et=2").getTransferKind());
        TransferItem chmod = TransferItem.create((short) 2, remote, null, 0, "et=7,chp=755");
        assertInstanceOf(PermissionItem.class, chmod);
        assertEquals(6, chmod.getTransferKind());
        assertEquals(8, TransferItem.create((short) 2, remote, null, 0, "et=9").getTransferKind());
        // to=T makes a TaskItem. tid sets its id, and tod lists its dependencies separated by
        // semicolons, so "1;2" becomes [1, 2].
        TaskItem task = (TaskItem) TransferItem.create((short) 2, remote, remote, 0, "to=T,tid=3,tod=1;2");
        assertEquals(Integer.valueOf(3), task.getTransferId());
        assertEquals(Arrays.asList(1, 2), task.dependencies);
        // With no option string, the kind follows the ends: local to remote gives 1, and remote to
        // remote gives 3.
        assertEquals(1, TransferItem.create((short) 2, FileEntry.fromFile(tmp.toFile()), remote, 0, null).getTransferKind());
        assertEquals(3, TransferItem.create((short) 2, remote, remote, 0, "").getTransferKind());
        // a quoted value keeps commas; an unclosed quote takes the rest of the string
        assertEquals("a,b", ((CommandItem) TransferItem.create((short) 2, remote, null, 0, "et=10,cmd=\"a,b\",ov=1")).command);
        // Options are read in any order, so ov=1 before et still sets the overwrite mode. The
        // unclosed quote makes the command "x,y".
        CommandItem open = (CommandItem) TransferItem.create((short) 2, remote, null, 0, "ov=1,et=10,cmd=\"x,y");
        assertEquals("x,y", open.command);
        assertEquals(1, open.getOverwriteMode());
    }

    @Test
    void searchFindsFilesByNameAndContentBelowTheFolderOfTheLocalPane() throws Exception {
        File root = tmp.resolve("search").toFile();
        write(new File(root, "notes.TXT"), "alpha beta");
        write(new File(root, "deep/more/todo.txt"), "nothing here");
        write(new File(root, "deep/skip.log"), "beta");
        SearchDialog[] d = new SearchDialog[1];
        SwingUtilities.invokeAndWait(() -> {
            // A local pane on the search root becomes the active panel that the dialog searches
            // from.
            program.addPanel(false, true, FileEntry.fromFile(root), null, false);
            d[0] = new SearchDialog((FilePanel) AppContext.getInstance().getActivePanel());
            d[0].searchInCombo.getEditor().setItem(root.getAbsolutePath());
            d[0].searchForCombo.getEditor().setItem("*.txt");
            // The search is started on the event thread, and its searching flag is polled from the
            // test thread below.
            SearchDialog.startButtonActionPerformed(d[0], null);
        });
        // The empty invokeAndWait that follows lets results the search posted to the event thread
        // arrive before they are read.
        waitFor("the name search", () -> !d[0].searching);
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(Arrays.asList("notes.TXT", "todo.txt"), names(d[0]));
        assertEquals("[2 files found]", d[0].statusLabel.getText());

        // a Search In folder that does not exist ends the search at once
        SwingUtilities.invokeAndWait(() -> {
            d[0].searchInCombo.getEditor().setItem(new File(root, "missing").getAbsolutePath());
            SearchDialog.startButtonActionPerformed(d[0], null);
        });
        // No wait is needed: with a missing folder, searching is already false when invokeAndWait
        // returns.
        assertFalse(d[0].searching);

        SwingUtilities.invokeAndWait(() -> {
            ((FileSink) d[0].results).reset();
            d[0].searchInCombo.getEditor().setItem(root.getAbsolutePath());
            d[0].searchForCombo.getEditor().setItem("*");
            d[0].findTextCheck.setSelected(true);
            d[0].findTextCombo.getEditor().setItem("BETA");
            SearchDialog.startButtonActionPerformed(d[0], null);
        });
        waitFor("the text search", () -> !d[0].searching);
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(Arrays.asList("notes.TXT", "skip.log"), names(d[0]));
    }

    @Test
    void theQueueMenuFollowsTheQueueSoThatItemsQueuedAfterARunStartWithStart() throws Exception {
        // 3,000,000 bytes from the slow user take about 1.5 s, long enough to see Abort enabled
        // while the queue runs.
        sized(new File(ftpRoot, "run1.bin"), 3000000);
        write(new File(ftpRoot, "run2.txt"), "two");
        File down = Files.createDirectories(tmp.resolve("menu")).toFile();
        JMenuItem start = queueMenuItem(resources.bundle.StringUtil.tran("Start Transfer"));
        JMenuItem abort = queueMenuItem(resources.bundle.StringUtil.tran("Abort"));
        panel.enqueueFiles(new FileEntry[] { FtpFile.forSite(slowSite(), "/run1.bin") }, null, FileEntry.fromFile(down), null, 0);
        // Clicking the menu item on the event thread starts the queue just as the user would.
        SwingUtilities.invokeAndWait(start::doClick);
        waitFor("Queue ▸ Abort to be enabled while the queue runs", abort::isEnabled);
        waitFor("the queue to empty", () -> queue.getRowCount() == 0);

        // popup Queue after the run: the item waits for Queue ▸ Start Transfer, enabled again once the queue stopped
        panel.enqueueFiles(new FileEntry[] { FtpFile.forSite(site, "/run2.txt") }, null, FileEntry.fromFile(down), null, 0);
        waitFor("Queue ▸ Start Transfer to be enabled after the run", start::isEnabled);
        assertFalse(abort.isEnabled());
        SwingUtilities.invokeAndWait(start::doClick);
        waitFor("the queue to empty", () -> queue.getRowCount() == 0);
        assertEquals("two", read(new File(down, "run2.txt")));
    }

    @Test
    void abortSelectedStopsTheRunningDownloadAndFailsItsRow() throws Exception {
        // 20,000,000 bytes from the slow user take about 10 s, leaving time to abort while the
        // download runs.
        sized(new File(ftpRoot, "abort.bin"), 20000000);
        File target = new File(Files.createDirectories(tmp.resolve("abort")).toFile(), "abort.bin");
        panel.enqueueFiles(new FileEntry[] { FtpFile.forSite(slowSite(), "/abort.bin") }, null,
                FileEntry.fromFile(target.getParentFile()), null, 0);
        TransferItem item = (TransferItem) queue.getValueAt(0, 0);
        panel.startQueue();
        // More than 1,000,000 bytes on disk shows the download is under way before the abort.
        waitFor("the download to run", () -> target.length() > 1000000);

        SwingUtilities.invokeAndWait(() -> {
            // Row 0 is selected because Abort Selected acts on the selected rows of the queue
            // table.
            panel.getQueueTable().setRowSelectionInterval(0, 0);
            panel.getAbortSelectedAction().actionPerformed(null); // Queue ▸ Abort Selected
        });
        waitFor("the row to fail", () -> item.getState() == 4 && !item.isLocked());
        // Waits 3 s so that bytes still being written after an abort would show up in the size
        // checked below.
        Thread.sleep(3000);
        assertTrue(target.length() < 4000000, "the download stopped at about 1 MB, 2 MB/s would give 7 MB by now");
        assertEquals(4, item.getState());
    }

    @Test
    void theRowOfAResumedDownloadFollowsTheBytesAndADownloadThatEndsAfterPauseIsNotRepeated() throws Exception {
        sized(new File(ftpRoot, "paused.bin"), 6000000);
        // A 2,000,000-byte local part of a 6,000,000-byte remote file; with overwrite option 3 the
        // download resumes from there.
        File target = sized(new File(Files.createDirectories(tmp.resolve("paused")).toFile(), "paused.bin"), 2000000);
        FtpSite slow = slowSite();
        slow.setOverwriteOption(3); // an existing file is resumed
        FtpFile listed = FtpFile.forSite(slow, "/paused.bin");
        listed.setSize(6000000); // as the listing of the remote pane gives it
        panel.enqueueFiles(new FileEntry[] { listed }, null, FileEntry.fromFile(target.getParentFile()), null, 0);
        TransferItem item = (TransferItem) queue.getValueAt(0, 0);
        panel.startQueue();
        // The count starts at the resumed 2,000,000 bytes. Above 2,500,000 shows the row follows
        // bytes as they move, and below 6,000,000 shows the download is still running.
        waitFor("the row to show the bytes as they move", () -> item.getTransferredBytes() > 2500000);
        assertTrue(item.getTransferredBytes() < 6000000);

        SwingUtilities.invokeAndWait(() -> panel.getPauseTransferAction().actionPerformed(null)); // Queue ▸ Pause Transfer
        // Pausing lets the running download end. The file and the row then both reach 6,000,000
        // bytes, and the row is not queued again.
        waitFor("the download to end", () -> !item.isLocked());
        assertEquals(6000000, target.length());
        assertEquals(6000000, item.getTransferredBytes());
        assertEquals(0, queue.getRowCount(), "the finished download is not queued again");
    }

    @Test
    void queueEditOpensForAnItemOfAQuickConnectSite() throws Exception {
        // This site gets no id and is not put into the site table, unlike those made by ftpSite.
        FtpSite quick = FtpSite.createNew(); // as File ▸ Quick Connect makes it: a URL without a path
        quick.setUrl("ftp://127.0.0.1:" + port);
        panel.enqueueFiles(new FileEntry[] { FtpFile.forSite(quick, "/dir/q.txt") }, null, FileEntry.fromFile(tmp.toFile()), null, 0);
        SwingUtilities.invokeAndWait(() -> panel.getQueueTable().setRowSelectionInterval(0, 0));
        Throwable[] thrown = new Throwable[1];
        // invokeLater, not invokeAndWait, keeps the test thread free to find the dialog while the
        // action runs on the event thread. Anything the action throws is kept in thrown.
        SwingUtilities.invokeLater(() -> {
            try {
                panel.getEditItemAction().actionPerformed(null); // Queue ▸ Edit
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        EditQueueItemDialog[] d = new EditQueueItemDialog[1];
        // Polls all windows for a showing edit dialog. The wait also stops early if the action
        // threw.
        waitFor("the edit dialog", () -> {
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                if (w instanceof EditQueueItemDialog && w.isShowing()) {
                    d[0] = (EditQueueItemDialog) w;
                }
            }
            return thrown[0] != null || d[0] != null;
        });
        assertNull(thrown[0]);
        // The source path /dir/q.txt is split into folder "/dir/" and name "q.txt".
        assertEquals("/dir/", d[0].sourcePathField.getText());
        assertEquals("q.txt", d[0].sourceNameField.getText());
        SwingUtilities.invokeAndWait(d[0]::dispose);
    }

    static List<String> names(SearchDialog d) {
        List<String> names = new java.util.ArrayList<>();
        for (Object f : ((FileSink) d.results).files) {
            names.add(((FileEntry) f).getName2());
        }
        java.util.Collections.sort(names);
        return names;
    }
}
