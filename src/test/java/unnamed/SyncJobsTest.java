/*
 * Tests directory sync end to end and in parts: a preview built by SyncDirectoriesDialog over two
 * temp folders (or a temp folder and a local FTP server), direction codes from
 * SyncItemDiff.computeDiff, operation lists from SyncPairModel.buildOperations, and SyncTask
 * options surviving an item's option string. The program and both panes start once per class,
 * while each test gets fresh left and right folders. Files get fixed times from T0 so date
 * comparisons repeat exactly. Codes seen here: 0 equal, 1 copy right to left, 2 copy left to
 * right, 3 conflict, 4 delete.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.apache.ftpserver.FtpServer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Directory synchronisation: the preview of a sync item (SyncDirectoriesDialog + SyncTask.runSync per side, as
 * its scan threads call it), the compare rules of SyncItemDiff, the operations SyncPairModel builds for the queue,
 * and the sync options kept in a queue file.
 */
class SyncJobsTest {

    /**
     * Main window shared by every test; the dialogs built in preview() use it as their owner.
     */
    static JFrame frame;

    /**
     * Instance field, so every test gets its own temp directory and starts with empty left and
     * right folders.
     */
    @TempDir
    Path tmp;
    File left;
    File right;
    /**
     * Fixed base modification time in milliseconds; tests add 60000 (one minute) to make one side
     * newer.
     */
    static final long T0 = 1600000000000L;

    /**
     * Starts the program once for the class and makes sure both file panes exist, creating them on
     * the event thread as Swing requires.
     */
    @BeforeAll
    static void program() throws Exception {
        MainFrame program = QueueJobsTest.startProgram();
        frame = AppContext.getInstance().getFrame();
        SwingUtilities.invokeAndWait(() -> {
            // Preview scans each side in the thread of its pane (ScanThread = SyncScanThread)
            FileEntry home = FileEntry.fromFile(new File(System.getProperty("java.io.tmpdir")));
            if (AppContext.getInstance().getLeftPanel() == null) {
                program.addPanel(false, true, home, null, false);
            }
            if (AppContext.getInstance().getRightPanel() == null) {
                program.addPanel(false, false, home, null, false);
            }
        });
    }

    /**
     * Runs before every test; the FTP test later points right at a folder inside the FTP root
     * instead.
     */
    @BeforeEach
    void folders() {
        left = tmp.resolve("left").toFile();
        right = tmp.resolve("right").toFile();
        left.mkdirs();
        right.mkdirs();
    }

    /**
     * Writes text as UTF-8 to dir/name, creating missing parent folders so names like
     * "sub/deep.txt" work, then pins the file's modification time to time.
     */
    static File write(File dir, String name, String text, long time) throws Exception {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        f.setLastModified(time);
        return f;
    }

    static FileEntry e(File f) {
        return FileEntry.fromFile(f);
    }

    /**
     * Syncs left (source) with right (target) with the given mirror setting and delete flag; the
     * other options keep their defaults, which the compare test relies on: dates ignored, contents
     * not compared.
     */
    SyncTask task(int mirror, boolean deleteUnmatched) {
        SyncTask st = new SyncTask();
        st.setSourceFile(e(left));
        st.setTargetFile(e(right));
        st.setMirrorDirection(mirror);
        st.setDeleteUnmatched(deleteUnmatched);
        return st;
    }

    /** Edit of a queued sync item, then Preview: relative path -> direction of every compared row. */
    Map<String, Byte> preview(SyncTask params, SyncDirectoriesDialog[] dialog) throws Exception {
        // Wraps the task the way the dialog expects a queued sync item: transfer type 1, the task
        // in params, and source and target taken from it.
        ParamsItem item = new ParamsItem();
        item.setTransferType((short) 1);
        item.params = params;
        item.setSourceSite(params.getSourceFile());
        item.setTargetSite(params.getTargetFile());
        // Dialog creation and preview run on the event thread; the scans run on other threads, so
        // the call returns before they finish.
        SwingUtilities.invokeAndWait(() -> {
            dialog[0] = new SyncDirectoriesDialog(frame, item, false);
            SyncDirectoriesDialog.preview(dialog[0], null);
        });
        // Waits up to 20 seconds for the dialog's settings to report cancelled, which the test
        // takes as the end of the scan; on timeout the rows gathered so far are compared.
        long end = System.currentTimeMillis() + 20000;
        while (!dialog[0].settings.isCancelled() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        Map<String, Byte> rows = new TreeMap<>();
        SyncPairModel model = dialog[0].getSyncList();
        // Each row's key is its path relative to whichever side has the file, with separators
        // turned to '/' so expectations match on every OS.
        for (int i = 0; i < model.getSize(); i++) {
            if (model.getElementAt(i) instanceof SyncItemDiff) {
                SyncItemDiff d = (SyncItemDiff) model.getElementAt(i);
                String name = d.leftFile != null ? FileUtils.getRelativePath(params.getSourceFile(), d.leftFile)
                        : FileUtils.getRelativePath(params.getTargetFile(), d.rightFile);
                rows.put(name.replace(File.separatorChar, '/'), d.direction);
            }
        }
        return rows;
    }

    @Test
    void previewComparesBothFoldersAndItsOperationsRunByTheQueueMakeThemEqual() throws Exception {
        write(left, "same.txt", "same", T0);
        write(right, "same.txt", "same", T0);
        write(left, "changed.txt", "newer and longer", T0 + 60000);
        write(right, "changed.txt", "older", T0);
        write(left, "only-left.txt", "L", T0);
        write(left, "sub/deep.txt", "D", T0);
        write(right, "only-right.txt", "R", T0);
        SyncTask st = task(0, false);
        SyncDirectoriesDialog[] d = new SyncDirectoriesDialog[1];

        Map<String, Byte> rows = preview(st, d);

        Map<String, Byte> expected = new TreeMap<>();
        expected.put("same.txt", (byte) 0);
        expected.put("changed.txt", (byte) 2);
        expected.put("only-left.txt", (byte) 2);
        expected.put("sub", (byte) 2);
        expected.put("sub/deep.txt", (byte) 2);
        expected.put("only-right.txt", (byte) 1);
        assertEquals(expected, rows);

        // Synchronize (licence-gated in the dialog): the rows' operations go to the queue
        TransferItem[] ops = d[0].getSyncList().buildOperations(d[0].settings);
        QueuePanel panel = AppContext.getInstance().getQueuePanel();
        TransferQueue queue = panel.getQueueModel();
        queue.addItems(ops);
        panel.startQueue();
        // Polls every 100 ms for up to 30 seconds until the queue has no rows; the assertion below
        // fails if it timed out.
        long end = System.currentTimeMillis() + 30000;
        while (queue.getRowCount() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertEquals(0, queue.getRowCount());
        assertEquals("newer and longer", new String(Files.readAllBytes(new File(right, "changed.txt").toPath())));
        assertEquals("D", new String(Files.readAllBytes(new File(right, "sub/deep.txt").toPath())));
        assertTrue(new File(right, "only-left.txt").isFile());
        assertTrue(new File(left, "only-right.txt").isFile());
    }

    @Test
    void previewOfALocalAndAnFtpFolderWithTheDefaultIncludeComparesBothSides() throws Exception {
        File ftpRoot = tmp.resolve("ftp").toFile();
        // right is redirected into the FTP root before any file is written, so write() fills the
        // server's /remote.
        right = new File(ftpRoot, "remote");
        write(left, "same.txt", "same", T0);
        write(right, "same.txt", "same", T0);
        write(left, "changed.txt", "newer and longer", T0 + 60000);
        write(right, "changed.txt", "older", T0);
        write(left, "only-left.txt", "L", T0);
        write(right, "sub/only-right.txt", "R", T0);
        // An empty /docs gives the FTP pane a starting folder other than the sync's remote one, so
        // the later move to /remote can be observed.
        new File(ftpRoot, "docs").mkdirs();
        int port = TestServers.freePort();
        FtpServer server = TestServers.ftp(ftpRoot, port);
        FtpSite site = QueueJobsTest.ftpSite(port, TestServers.PASSWORD);
        FilesJobsTest.onEdt(() -> AppContext.getInstance().getMainWindow().addPanel(true, false, FtpFile.forSite(site, "/docs"), null, false));
        FileBrowserPanel pane = (FileBrowserPanel) AppContext.getInstance().getRightPanel();
        FilesJobsTest.until(() -> "/docs".equals(pane.getCurrentFile().getAbsolutePath()) && !pane.getFilterDialogAction().hasSession(),
                "the FTP pane in /docs");
        try {
            SyncTask st = task(0, false);
            st.setTargetFile(FtpFile.forSite(site, "/remote"));
            st.setIncludePatterns("**/**"); // the dialog's default Include
            SyncDirectoriesDialog[] d = new SyncDirectoriesDialog[1];

            Map<String, Byte> rows = preview(st, d);
            // Joining every SyncScanThread, at most 20 seconds each, lets the FTP side finish
            // before the pane's folder is checked.
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (t instanceof SyncScanThread) {
                    t.join(20000); // the scan threads of the preview
                }
            }
            FilesJobsTest.until(() -> "/remote".equals(pane.getCurrentFile().getAbsolutePath()) && !pane.getFilterDialogAction().hasSession(),
                    "the preview puts the FTP pane at the sync's remote folder");

            Map<String, Byte> expected = new TreeMap<>();
            expected.put("same.txt", (byte) 0);
            expected.put("changed.txt", (byte) 2);
            expected.put("only-left.txt", (byte) 2);
            // sub exists only on the server, so the folder and its file both get 1.
            expected.put("sub", (byte) 1);
            expected.put("sub/only-right.txt", (byte) 1);
            assertEquals(expected, rows);
        } finally {
            // Disconnects the pane on the event thread before the server stops.
            FilesJobsTest.onEdt(() -> pane.getFilterDialogAction().disconnect(pane, (FtpFile) pane.getCurrentFile()));
            server.stop();
        }
    }

    @Test
    void subFoldersAreLeftOutWhenTheyAreNotIncluded() throws Exception {
        write(left, "top.txt", "T", T0);
        write(left, "sub/deep.txt", "D", T0);
        SyncTask st = task(0, false);
        st.setIgnoreSubDirectories(true);

        Map<String, Byte> rows = preview(st, new SyncDirectoriesDialog[1]);

        // rows.toString() is the failure message, so a failing run shows every row.
        assertTrue(rows.containsKey("top.txt"), rows.toString());
        assertFalse(rows.containsKey("sub/deep.txt"), rows.toString());
    }

    @Test
    void rowsAreComparedByPresenceSizeDateAndContentAndDirectedByTheMirrorSetting() throws Exception {
        FileEntry a = e(write(left, "a", "abc", T0));
        FileEntry same = e(write(right, "same", "abc", T0));
        FileEntry longer = e(write(right, "longer", "abcde", T0));
        FileEntry newer = e(write(right, "newer", "abc", T0 + 60000));
        FileEntry other = e(write(right, "other", "xyz", T0));
        SyncTask st = task(0, false);
        st.setCancelled(false); // as runSync leaves it while comparing

        // Defaults: same size, date and text give 0; a size difference with equal dates gives 3; a
        // later right date alone gives 0; same size and date with other text gives 0; a missing
        // left gives 1, a missing right gives 2, two folders give 0.
        assertEquals(0, new SyncItemDiff(a, same).computeDiff(st, null));
        assertEquals(3, new SyncItemDiff(a, longer).computeDiff(st, null), "different, neither newer: conflict");
        assertEquals(0, new SyncItemDiff(a, newer).computeDiff(st, null), "only the date differs: ignored");
        assertEquals(0, new SyncItemDiff(a, other).computeDiff(st, null));
        assertEquals(1, new SyncItemDiff(null, a).computeDiff(st, null));
        assertEquals(2, new SyncItemDiff(a, null).computeDiff(st, null));
        assertEquals(0, new SyncItemDiff(e(left), e(right)).computeDiff(st, null));

        // Once dates count, the newer side wins: a right file one minute newer gives 1, and the
        // swapped pair gives 2.
        st.setIgnoreSameDate(false);
        assertEquals(1, new SyncItemDiff(a, newer).computeDiff(st, null), "the right one is newer");
        assertEquals(2, new SyncItemDiff(newer, a).computeDiff(st, null));
        st.setIgnoreSameDate(true);
        st.setCompareContents(true);
        assertEquals(3, new SyncItemDiff(a, other).computeDiff(st, null), "same size and date, other MD5");
        assertEquals(0, new SyncItemDiff(a, same).computeDiff(st, null));

        // Mirror 2 gives 2 whatever sizes and dates say and -1 for a right-only file, which
        // becomes 4 with deletion; mirror 1 with deletion gives 1 and 4 for a left-only file.
        SyncTask toRight = task(2, false);
        assertEquals(2, new SyncItemDiff(newer, longer).computeDiff(toRight, null));
        assertEquals(-1, new SyncItemDiff(null, a).computeDiff(toRight, null));
        toRight.setDeleteUnmatched(true);
        assertEquals(4, new SyncItemDiff(null, a).computeDiff(toRight, null));
        assertEquals(2, new SyncItemDiff(a, null).computeDiff(toRight, null));
        SyncTask toLeft = task(1, true);
        assertEquals(1, new SyncItemDiff(a, longer).computeDiff(toLeft, null));
        assertEquals(4, new SyncItemDiff(a, null).computeDiff(toLeft, null));
    }

    /** Operations of a mirror with "delete unmatched": copy the missing, delete the extra files on the mirror side. */
    TransferItem[] operations(SyncTask st, SyncItemDiff... pairs) {
        // computeDiff runs first so each pair carries its direction before the model turns pairs
        // into operations.
        for (SyncItemDiff p : pairs) {
            p.computeDiff(st, null);
        }
        SyncPairModel model = new SyncPairModel();
        model.setRoots(left.getAbsolutePath().length(), right.getAbsolutePath().length(), e(left), e(right));
        // Arrays.asList is wrapped in a new ArrayList, so the model receives a resizable list.
        model.setPairs(new ArrayList<>(Arrays.asList(pairs)));
        model.setSyncTask(st);
        model.setFilters(false, false, false, false, 0);
        return model.buildOperations(st);
    }

    @Test
    void mirroringWithDeleteUnmatchedCopiesMissingAndDeletesExtraFilesOnTheMirroredSide() throws Exception {
        File onlyLeft = write(left, "only-left.txt", "L", T0);
        File onlyRight = write(right, "only-right.txt", "R", T0);

        TransferItem[] ops = operations(task(2, true), new SyncItemDiff(e(onlyLeft), null),
                new SyncItemDiff(null, e(onlyRight)));
        assertEquals(2, ops.length);
        assertEquals(onlyLeft.getAbsolutePath(), ops[0].getSourceSite().getAbsolutePath());
        assertEquals(new File(right, "only-left.txt").getAbsolutePath(), ops[0].getTargetSite().getAbsolutePath());
        assertEquals(5, ops[1].getTransferKind());
        assertEquals(onlyRight.getAbsolutePath(), ops[1].getSourceSite().getAbsolutePath());

        ops = operations(task(1, true), new SyncItemDiff(e(onlyLeft), null), new SyncItemDiff(null, e(onlyRight)));
        assertEquals(2, ops.length);
        assertEquals(5, ops[0].getTransferKind());
        assertEquals(onlyLeft.getAbsolutePath(), ops[0].getSourceSite().getAbsolutePath());
        assertEquals(new File(left, "only-right.txt").getAbsolutePath(), ops[1].getTargetSite().getAbsolutePath());
    }

    @Test
    void syncOptionsSurviveTheQueueFile() {
        SyncTask st = task(2, true);
        // The space after the comma is dropped by the round trip; the quote characters are kept.
        st.setIncludePatterns("*.txt, *.d\"o\"c");
        st.setExcludePatterns("tmp*");
        st.setIgnoreSubDirectories(true);
        st.setFollowSymlinks(true);
        st.setIgnoreSameDate(false);
        st.setCompareContents(true);
        st.setIgnoreCase(false);
        st.setLastModifiedFilter(true);
        st.setAgeLimit(3);
        st.setAgeTimeUnit(2);
        ParamsItem item = new ParamsItem();
        item.setTransferType((short) 1);
        item.params = st;

        // Type 2 with the option string yields a ParamsItem, as the cast below requires, and its
        // transfer kind reads 4.
        TransferItem back = TransferItem.create((short) 2, e(left), e(right), 0, item.toOptionString());

        SyncTask r = ((ParamsItem) back).params;
        assertEquals(4, back.getTransferKind());
        assertEquals("*.txt,*.d\"o\"c", r.getIncludePatterns());
        assertEquals("tmp*", r.getExcludePatterns());
        assertTrue(r.isIgnoreSubDirectories());
        assertTrue(r.isFollowSymlinks());
        assertEquals(2, r.getMirrorDirection());
        assertTrue(r.isDeleteUnmatched());
        assertFalse(r.isIgnoreSameDate(), "ignore date off");
        assertTrue(r.isCompareContents());
        assertFalse(r.isIgnoreCase(), "case sensitive");
        assertTrue(r.isLastModifiedFilter());
        assertEquals(3, r.getAgeLimit());
        assertEquals(2, r.getAgeTimeUnit());
    }
}
