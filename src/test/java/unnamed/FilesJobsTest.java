/*
 * These tests open the program's real main window once and drive its local file pane as a user
 * would: listing, filtering, sorting, queueing, folder creation, renaming, deleting and pane
 * pairing, then the path rules of typed names and Quick Connect to FTP and S3 servers. All Swing
 * access goes through onEdt and call, which run code on the event thread. until polls for a result
 * because listings refresh asynchronously. Actions that may open a modal dialog are queued with
 * invokeLater, and the test thread then finds the dialog with optionPane and closes it with answer
 * or click. The static pane is shared, so show() resets the filter and directory at the start of
 * each test.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import resources.bundle.StringUtil;

/** Jobs of the local file pane: list/enter/go up, filter, sort, new folder, rename, delete; path rules. */
class FilesJobsTest {

    static FileChooserPanel pane;

    @BeforeAll
    static void start() throws Exception {
        // localPane reuses a main window that is already open, so this class can run after others
        // that started the program.
        pane = localPane();
    }

    @AfterAll
    static void stop() throws Exception {
        closeMainWindow();
    }

    @Test
    void listEnterFilterAndGoUp(@TempDir Path dir) throws Exception {
        Files.createDirectories(dir.resolve("sub/inner"));
        Files.write(dir.resolve("b.txt"), "12345".getBytes());
        Files.write(dir.resolve("A.log"), "1".getBytes());
        show(dir, "sub", "A.log", "b.txt");
        // The model lists only entries, while the table adds the parent row at row 0; model index
        // 0 is therefore table row 1.
        assertEquals("sub", call(() -> ((FileEntry) pane.tableModel.getElementAt(0)).getName2()), "folders first");
        assertEquals(1, pane.tableModel.getDirectoryCount());
        assertEquals(2, pane.tableModel.getRegularFileCount());
        // The total is 6 bytes: 5 from b.txt plus 1 from A.log. The folder adds nothing.
        assertEquals(6, pane.tableModel.getTotalSize());
        assertNull(call(() -> pane.fileTable.getValueAt(0, 0)), "row 0 is the parent folder");
        until(() -> call(() -> pane.headerLabel.getText()).startsWith("1 Folders, 2 Files, "), "the count line of this folder");

        // The filter "TXT" matches "b.txt" regardless of case but not "A.log".
        onEdt(() -> { pane.setFilterText("TXT"); pane.refreshListing(); });
        until(() -> names().equals(List.of("b.txt")), "filter keeps b.txt only");
        onEdt(() -> { pane.setFilterText(""); pane.refreshListing(); });
        until(() -> names().size() == 3, "filter cleared");
        JTextField search = pane.filterField.getTextField();
        // The key-release event follows setText, so the filter runs from the field's own key
        // handling rather than from refreshListing.
        onEdt(() -> { search.setText("TXT"); search.dispatchEvent(new KeyEvent(search, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_T, 'T')); });
        until(() -> names().equals(List.of("b.txt")), "a key typed into the search field filters by its text");
        onEdt(() -> { pane.setFilterText(""); pane.refreshListing(); });
        until(() -> names().size() == 3, "filter cleared");

        // The row is looked up before the lambda, because the lambda needs an effectively final
        // value.
        int row = rowOf("sub");
        onEdt(() -> pane.openRow(row));
        until(() -> names().equals(List.of("inner")), "entered sub");
        until(() -> call(() -> pane.headerLabel.getText()).startsWith("1 Folders, 0 Files, "), "the count line of sub");
        // Row 0 is the parent entry, so opening it goes back up to dir.
        onEdt(() -> pane.openRow(0));
        until(() -> names().size() == 3, "back up");
        // Canonical paths are compared because a temporary directory may be reached through a
        // symbolic link.
        assertEquals(dir.toFile().getCanonicalPath(), pane.getCurrentFile().getCanonicalPath());
    }

    @Test
    void queueButtonFollowsTheSelectionAndQueuesItToTheOtherPane(@TempDir Path dir) throws Exception {
        Path to = Files.createDirectories(dir.resolve("to"));
        Files.write(dir.resolve("a.txt"), "a".getBytes());
        // A second pane showing "to" gives the Queue button a target pane.
        onEdt(() -> AppContext.getInstance().getMainWindow().addPanel(false, false, FileEntry.fromFile(to.toFile()), null, false));
        show(dir, "to", "a.txt");
        onEdt(pane::activatePane);
        // The Queue button has no label, so it is found by its tooltip.
        AbstractButton queue = (AbstractButton) find(pane, c -> c instanceof AbstractButton
                && "Add the selected files to the queue".equals(((AbstractButton) c).getToolTipText()));
        select("a.txt");
        assertTrue(call(queue::isEnabled), "the Queue button follows the selection");
        onEdt(queue::doClick);
        TransferQueue q = AppContext.getInstance().getQueuePanel().getQueueModel();
        // The poll returns the first item as soon as the queue is non-empty; null keeps it
        // waiting.
        TransferItem item = (TransferItem) until(() -> q.getItems().isEmpty() ? null : q.getItems().get(0), "an item queued");
        assertEquals(dir.resolve("a.txt").toFile().getCanonicalPath(), item.getSourceSite().getCanonicalPath());
        assertEquals(to.resolve("a.txt").toFile().getCanonicalPath(), item.getTargetSite().getCanonicalPath());
        // The queue is cleared so that later tests start with it empty.
        onEdt(q::clear);
    }

    @Test
    void sortBySizeAndDateFallsBackToName(@TempDir Path dir) throws Exception {
        Files.createDirectories(dir.resolve("zdir"));
        Files.write(dir.resolve("small"), new byte[1]);
        Files.write(dir.resolve("big"), new byte[300]);
        Files.write(dir.resolve("mid"), new byte[20]);
        Files.write(dir.resolve("alsomid"), new byte[20]);
        // The four files share one timestamp, so a sort by date can only fall back to the name.
        long t = 1_600_000_000_000L;
        for (String n : new String[] {"small", "big", "mid", "alsomid"}) dir.resolve(n).toFile().setLastModified(t);
        show(dir, "zdir", "small", "big", "mid", "alsomid");
        ParentEntryModel m = (ParentEntryModel) pane.fileTable.getModel();
        onEdt(() -> m.toggleSort(1, true));
        // The expected order is zdir first, then by size: small (1), alsomid (20), mid (20), big
        // (300). The tie at 20 bytes goes to the name, so alsomid comes before mid.
        until(() -> names().equals(List.of("zdir", "small", "alsomid", "mid", "big")), "by size, ties by name");
        onEdt(() -> m.toggleSort(3, true));
        // With equal dates the files come in name order: alsomid, big, mid, small. The folder
        // stays first.
        until(() -> names().equals(List.of("zdir", "alsomid", "big", "mid", "small")), "same dates: name order");
        // Sorting returns to column 0, so later tests in the shared pane see the default order.
        onEdt(() -> m.toggleSort(0, true));
    }

    @Test
    void newFolderFromTheDialogAndRefusedWhenItExists(@TempDir Path dir) throws Exception {
        show(dir);
        // createFolder opens a modal input box, so it is queued with invokeLater; invokeAndWait
        // would block until the box closed.
        SwingUtilities.invokeLater(() -> pane.createFolder());
        answerInput("deep/er");
        // "deep/er" creates both levels, and the listing shows only the top folder "deep".
        until(() -> Files.isDirectory(dir.resolve("deep/er")), "nested folder created with its parent");
        until(() -> names().equals(List.of("deep")), "listing shows the new folder");

        SwingUtilities.invokeLater(() -> pane.createFolder());
        // "deep" now exists, so the pane reports a failure, which is found by the word "Failed" in
        // its message.
        answerInput("deep");
        JOptionPane failed = optionPane(p -> String.valueOf(p.getMessage()).contains("Failed"));
        answer(failed, JOptionPane.OK_OPTION);
    }

    @Test
    void renameInPlaceAsksBeforeReplacingAndRefusesAFolder(@TempDir Path dir) throws Exception {
        Files.createDirectories(dir.resolve("folder"));
        Files.write(dir.resolve("old.txt"), "old".getBytes());
        Files.write(dir.resolve("other.txt"), "other".getBytes());
        show(dir, "folder", "old.txt", "other.txt");
        // rename queues setValueAt on the table model, which is the path an in-place edit takes.
        rename("old.txt", "new.txt");
        until(() -> names().contains("new.txt") && !names().contains("old.txt"), "renamed in listing");
        assertEquals("old", Files.readString(dir.resolve("new.txt")));

        rename("new.txt", "folder");
        // Renaming onto an existing folder only shows a message, so OK closes it.
        answer(optionPane(p -> true), JOptionPane.OK_OPTION); // "Directory already exists"
        rename("new.txt", "other.txt");
        answer(optionPane(p -> true), JOptionPane.NO_OPTION); // "Overwrite the existing file?" -> No
        // Nothing on screen changes after No, so a fixed pause stands in for a condition to wait
        // on before the files are checked.
        Thread.sleep(300);
        assertEquals("old", Files.readString(dir.resolve("new.txt")));
        assertEquals("other", Files.readString(dir.resolve("other.txt")), "an existing file is not replaced unasked");

        // one more click on the name of the selected row, not a double click, opens its name for editing
        select("other.txt");
        // The window is brought to the front and the table is given the focus before the click,
        // and the test waits for that focus.
        onEdt(() -> { SwingUtilities.getWindowAncestor(pane.fileTable).toFront(); pane.fileTable.requestFocus(); });
        until(() -> pane.fileTable.hasFocus(), "the focus in the table");
        // The pause exceeds FilePanel.ROW_LIMIT by 100 ms, so the click below comes that long
        // after the selection.
        Thread.sleep(FilePanel.ROW_LIMIT + 100);
        java.awt.Rectangle cell = call(() -> pane.fileTable.getCellRect(rowOf("other.txt"), 0, true));
        // A single MOUSE_CLICKED with click count 1 is dispatched 5 pixels inside the name cell,
        // halfway down its height.
        onEdt(() -> pane.fileTable.dispatchEvent(new java.awt.event.MouseEvent(pane.fileTable, java.awt.event.MouseEvent.MOUSE_CLICKED,
                System.currentTimeMillis(), 0, cell.x + 5, cell.y + cell.height / 2, 1, false, java.awt.event.MouseEvent.BUTTON1)));
        until(() -> pane.fileTable.isEditing(), "the name editor");
        // The edit is cancelled so that nothing is renamed and the table leaves editing mode.
        onEdt(() -> pane.fileTable.getCellEditor().cancelCellEditing());
    }

    @Test
    void deleteAfterConfirmKeepsLinkTargetsAndNoKeepsAll(@TempDir Path dir, @TempDir Path outside) throws Exception {
        Files.write(outside.resolve("precious.txt"), "p".getBytes());
        Files.createDirectories(dir.resolve("victim/inner"));
        Files.write(dir.resolve("victim/inner/f.txt"), "f".getBytes());
        // The link inside victim points to a directory outside it, so deleting victim must remove
        // the link without emptying its target.
        Files.createSymbolicLink(dir.resolve("victim/link"), outside);
        Files.write(dir.resolve("x.txt"), "x".getBytes());
        Files.write(dir.resolve("y.txt"), "y".getBytes());
        show(dir, "victim", "x.txt", "y.txt");

        select("y.txt");
        SwingUtilities.invokeLater(() -> pane.deleteSelected(false));
        answer(optionPane(p -> true), JOptionPane.NO_OPTION);
        // No answer leaves anything visible to wait for, so a fixed pause comes before the check.
        Thread.sleep(300);
        assertTrue(Files.exists(dir.resolve("y.txt")), "No keeps the file");

        // Two rows are selected: select replaces the selection with the first name and adds the
        // second.
        select("victim", "x.txt");
        SwingUtilities.invokeLater(() -> pane.deleteSelected(false));
        answer(optionPane(p -> true), JOptionPane.YES_OPTION);
        until(() -> names().equals(List.of("y.txt")), "deleted entries leave the listing");
        assertFalse(Files.exists(dir.resolve("victim")));
        assertTrue(Files.exists(outside.resolve("precious.txt")), "a link's target is not emptied");
    }

    @Test
    void invertSelectionAfterSelectAllAndAClickSelectsTheOtherRows(@TempDir Path dir) throws Exception {
        for (String n : new String[] {"a", "b", "c"}) Files.write(dir.resolve(n), n.getBytes());
        show(dir, "a", "b", "c");
        onEdt(() -> pane.selectAllRows()); // Select All
        // select replaces the whole selection with "b", so inverting should select exactly "a" and
        // "c".
        select("b"); // a click on one row
        JMenuItem invert = call(() -> {
            // The popup is built first, and the item is then found by its translated text.
            pane.buildContextMenu(); // the pane's popup
            return (JMenuItem) find(pane.contextMenu, c -> c instanceof JMenuItem
                    && StringUtil.tran("Invert Selection").equals(((JMenuItem) c).getText()));
        });
        onEdt(invert::doClick);
        assertArrayEquals(new int[] {rowOf("a"), rowOf("c")}, call(() -> pane.fileTable.getSelectedRows()));
    }

    @Test
    void synchronizedBrowsingFromThePaneMenuTakesTheOtherPaneAlong(@TempDir Path dir) throws Exception {
        Files.createDirectories(dir.resolve("left/sub"));
        Files.createDirectories(dir.resolve("right/sub"));
        FileEntry right = FileEntry.fromFile(dir.resolve("right").toFile());
        onEdt(() -> AppContext.getInstance().getMainWindow().addPanel(false, false, right, null, false));
        FilePanel other = AppContext.getInstance().getRightPanel();
        until(() -> right.equals(other.getCurrentFile()), "the other pane in right");
        show(dir.resolve("left"), "sub");
        // The flag is reset in finally, so a failure here does not leave later tests running as
        // registered.
        AppContext.getInstance().registered = true; // Pro only: tried behind the gate
        try {
            onEdt(pane::buildContextMenu);
            click(pane.contextMenu, "Synchronized Browsing");
            until(() -> other.isSyncBrowsing(), "the other pane paired");
            int row = rowOf("sub");
            onEdt(() -> pane.openRow(row));
            // Opening sub in the left pane must move the paired pane to right/sub as well.
            until(() -> dir.resolve("right/sub").toFile().getCanonicalPath().equals(other.getCurrentFile().getCanonicalPath()),
                    "the other pane in right/sub");
        } finally {
            AppContext.getInstance().registered = false;
        }
    }

    @Test
    void pathRulesOfTypedNames(@TempDir Path dir) throws Exception {
        FileEntry base = FileEntry.fromFile(dir.toFile());
        String canon = dir.toFile().getCanonicalPath();
        // The quotes around a typed name are removed.
        assertEquals("my file.txt", FileEntry.child(base, "\"my file.txt\"").getName2());
        // ".." is resolved against the path: "a/../b" becomes dir/b, and "./x/.." stays at dir.
        assertEquals(canon + "/b", FileEntry.child(base, "a/../b").getCanonicalPath());
        assertEquals(canon, FileEntry.child(base, "./x/..").getCanonicalPath());
        // A path that climbs above the file system root yields null.
        assertNull(FileEntry.child(FileEntry.fromFile(new File("/")), "../../x"), "above the root");
        assertEquals(canon, FileEntry.fromUserString("file://" + canon).getCanonicalPath());
        assertEquals(canon, FileEntry.fromUserString("\"" + canon + "\"").getCanonicalPath());
        assertNull(FileEntry.fromUserString(""));
        assertEquals(new File(System.getProperty("user.home"), "q").getCanonicalPath(),
                FileEntry.child(base, "~/q").getCanonicalPath());
        // joinPath merges the separators: "/a/" joined with "/b" gives "/a/b", not "/a//b".
        assertEquals("/a/b", FileEntry.joinPath("/a/", "/b", '/'));
    }

    /** Quick Connect to FTP and S3: the site is named after its host; row 0 is "[..]", row 1 the first folder (bucket), which opens at its own path. */
    @Test
    void quickConnectNamesTheSiteAfterItsHostAndThePaneListsItsFirstEntryBelowTheParentRowAndOpensIt(@TempDir Path dir) throws Exception {
        // The FTP server serves dir itself, while the S3 proxy gets the same tree below as buckets
        // and folders, so both sites should list alpha and beta.
        Files.createDirectories(dir.resolve("alpha/inner"));
        Files.createDirectories(dir.resolve("beta"));
        int ftpPort = TestServers.freePort(), s3Port = TestServers.freePort();
        org.apache.ftpserver.FtpServer ftp = TestServers.ftp(dir.toFile(), ftpPort);
        org.gaul.s3proxy.S3Proxy s3 = TestServers.s3(s3Port);
        System.setProperty("crossftp.cloudfront.endpoint", "http://127.0.0.1:" + TestServers.freePort() + "/");
        FtpSite b = new FtpSite();
        b.setUrl("s3://" + TestServers.S3_ACCESS + ":" + TestServers.S3_SECRET + "@127.0.0.1:" + s3Port);
        FtpSession buckets = FtpSession.getSession(FtpFile.forSite(b, "/"), null);
        buckets.connect();
        for (String path : new String[] {"/alpha", "/alpha/inner", "/beta"})
            assertTrue(buckets.makeDirectory(FtpFile.forSite(b, path), new HashCodeHelper("US Standard")));
        // The session used to create the buckets is released before the dialog opens its own.
        FtpSession.releaseSession(buckets);
        AppContext.getInstance().setRunning(true); // as the started program is: a pane connects only then
        try {
            for (String[] site : new String[][] {{"ftp://127.0.0.1:" + ftpPort, TestServers.USER, TestServers.PASSWORD},
                    {"s3://127.0.0.1:" + s3Port, TestServers.S3_ACCESS, TestServers.S3_SECRET}}) {
                ConnectDialog d = call(() -> new ConnectDialog(AppContext.getInstance().getFrame(), false));
                // The dialog's text fields sit at indices 1, 3 and 5 of its first panel, and they
                // receive the address, user and password in that order.
                Component[] f = ((Container) d.getContentPane().getComponent(0)).getComponents();
                onEdt(() -> { for (int i = 0; i < 3; i++) ((JTextField) f[2 * i + 1]).setText(site[i]); });
                click(d, StringUtil.tran("Connect"));
                // The click was queued with invokeLater, and this call is queued after it, so the
                // active pane read here is the one opened by the connect.
                FileBrowserPanel remote = call(() -> (FileBrowserPanel) AppContext.getInstance().getActivePanel()); // after the click
                // Three rows are expected: the parent entry, alpha and beta.
                until(() -> remote.fileTable.getRowCount() == 3, site[0] + " lists [..], alpha, beta");
                assertEquals("127.0.0.1", remote.getCurrentFile().getSite().getName(), "the queue's rows and overwrite dialog show it");
                assertNull(call(() -> remote.fileTable.getValueAt(0, 0)), "row 0 is the parent entry");
                assertEquals("alpha", call(() -> ((FileEntry) remote.fileTable.getValueAt(1, 0)).getName2()));
                onEdt(() -> remote.openRow(1));
                // Two rows are expected inside alpha: the parent entry and inner.
                until(() -> remote.fileTable.getRowCount() == 2, site[0] + " lists alpha");
                assertEquals("/alpha", remote.getCurrentFile().getCanonicalPath());
                assertEquals("inner", call(() -> ((FileEntry) remote.fileTable.getValueAt(1, 0)).getName2()));
            }
        } finally {
            // The local pane is made active again, so later tests that rely on the active pane
            // find it.
            onEdt(() -> AppContext.getInstance().setActivePanel(pane));
            ftp.stop();
            s3.stop();
        }
    }

    // ------------------------------------------------------------------ the program and Swing driving

    /** Starts the program's main window once (as MainFrameWindow does) and returns its local pane. */
    static synchronized FileChooserPanel localPane() throws Exception {
        // The guard on the main window makes the startup run only once per JVM, and the method is
        // synchronized so two callers cannot both start it.
        if (AppContext.getInstance().getMainWindow() == null) {
            AppPaths.initConfigHome(null);
            BookmarkManager.create();
            AppPaths.initApplication();
            GlobalOption.getInstance().setAgreeEula(true);
            GlobalOption.getInstance().setRegisterVersion(AppContext.getInstance().version);
            // The frame and MainFrame are built and shown on the event thread, which waits until
            // they are done.
            SwingUtilities.invokeAndWait(() -> {
                JFrame frame = new JFrame();
                MainFrame main = new MainFrame(frame, frame.getContentPane(), new LaunchSettings());
                main.refreshTabs();
                frame.setVisible(true);
            });
        }
        // The local pane may be on either side. If neither side holds one, a pane is added and the
        // left one is taken.
        FilePanel p = AppContext.getInstance().getLeftPanel();
        if (!(p instanceof FileChooserPanel)) p = AppContext.getInstance().getRightPanel();
        if (!(p instanceof FileChooserPanel)) {
            SwingUtilities.invokeAndWait(() -> AppContext.getInstance().getMainWindow().addPanel(false, true, null, null, false));
            p = AppContext.getInstance().getLeftPanel();
        }
        return (FileChooserPanel) p;
    }

    /** Closes the main window again, so that later test classes find no program window in AppContext. */
    static void closeMainWindow() throws Exception {
        // Besides disposing the frame, every pane and window reference in AppContext is cleared,
        // so a later localPane call builds a new window.
        SwingUtilities.invokeAndWait(() -> {
            AppContext app = AppContext.getInstance();
            if (app.getFrame() != null) app.getFrame().dispose();
            app.setMainWindow(null);
            app.setFrame(null);
            app.setLeftPanel(null);
            app.setRightPanel(null);
            app.setActivePanel(null);
        });
    }

    static void show(Path dir, String... names) throws Exception {
        FileEntry d = FileEntry.fromFile(dir.toFile());
        // The filter is cleared first, so a filter left by an earlier step cannot hide entries of
        // the new directory.
        onEdt(() -> { pane.setFilterText(""); pane.setCurrentDirectory(d); });
        List<String> want = new ArrayList<>(Arrays.asList(names));
        // Both lists are compared sorted, so the wait is for the set of names regardless of the
        // pane's sort order.
        want.sort(null);
        until(() -> d.equals(pane.getCurrentFile()) && sorted(names()).equals(want), "listing of " + dir);
    }

    static List<String> names() throws Exception {
        return call(() -> {
            List<String> l = new ArrayList<>();
            // Names come from the model, which holds no parent entry, so "[..]" never appears in
            // the list.
            for (int i = 0; i < pane.tableModel.getSize(); i++) l.add(((FileEntry) pane.tableModel.getElementAt(i)).getName2());
            return l;
        });
    }

    static List<String> sorted(List<String> l) {
        // The list is sorted in place; names() builds a new list on each call, so nothing shared
        // is changed.
        l.sort(null);
        return l;
    }

    static int rowOf(String name) throws Exception {
        return call(() -> {
            // The search starts at row 1 because column 0 of the parent row holds null. If no row
            // has the name, an AssertionError is thrown.
            for (int r = 1; r < pane.fileTable.getRowCount(); r++)
                if (name.equals(((FileEntry) pane.fileTable.getValueAt(r, 0)).getName2())) return r;
            throw new AssertionError("no row " + name);
        });
    }

    static void select(String... names) throws Exception {
        // The first name replaces any existing selection and each later one is added. r and first
        // are final copies for the lambda.
        for (int i = 0; i < names.length; i++) {
            int r = rowOf(names[i]);
            boolean first = i == 0;
            onEdt(() -> {
                if (first) pane.fileTable.setRowSelectionInterval(r, r);
                else pane.fileTable.addRowSelectionInterval(r, r);
            });
        }
    }

    static void rename(String from, String to) throws Exception {
        int r = rowOf(from);
        // This is queued with invokeLater, because a rename may open a modal dialog that would
        // block a waiting call.
        SwingUtilities.invokeLater(() -> pane.fileTable.getModel().setValueAt(to, r, 0));
    }

    static void answerInput(String text) throws Exception {
        // The input box is the option pane that wants input, which sets it apart from plain
        // message boxes.
        JOptionPane p = optionPane(o -> o.getWantsInput());
        JTextField field = (JTextField) find(p, c -> c instanceof JTextField);
        onEdt(() -> field.setText(text));
        // The OK button is found by the look and feel's own button text.
        click(p, UIManager.getString("OptionPane.okButtonText"));
    }

    static JOptionPane optionPane(Predicate<JOptionPane> which) throws Exception {
        return until(() -> {
            // Only dialogs that are showing are searched. A null result keeps until polling.
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof JDialog) {
                    Component c = find(w, x -> x instanceof JOptionPane && which.test((JOptionPane) x));
                    if (c != null) return (JOptionPane) c;
                }
            return null;
        }, "a message box");
    }

    /** Closes a message box as its button does. */
    static void answer(JOptionPane p, int option) throws Exception {
        // Setting the value closes the dialog as pressing its button would, and the wait lasts
        // until it is no longer showing.
        onEdt(() -> p.setValue(option));
        until(() -> !p.isShowing(), "message box closed");
    }

    static void click(Container in, String text) throws Exception {
        // The button is polled for, because a dialog that has just been opened may not contain it
        // yet.
        AbstractButton b = (AbstractButton) until(() -> find(in, c -> c instanceof AbstractButton
                && text.equals(((AbstractButton) c).getText())), "button " + text);
        SwingUtilities.invokeLater(b::doClick); // a click may open a modal dialog
    }

    static Component find(Component c, Predicate<Component> p) {
        // The search is depth first in component order and returns the first match, which may be
        // the starting component itself.
        if (p.test(c)) return c;
        if (c instanceof Container)
            for (Component k : ((Container) c).getComponents()) {
                Component f = find(k, p);
                if (f != null) return f;
            }
        return null;
    }

    static void onEdt(Runnable r) throws Exception {
        // invokeAndWait throws an error when called on the event thread, so code that is already
        // there runs directly.
        if (SwingUtilities.isEventDispatchThread()) r.run();
        else SwingUtilities.invokeAndWait(r);
    }

    static <T> T call(Callable<T> c) throws Exception {
        // The one-element array carries the result out of the Runnable. Checked exceptions are
        // wrapped in a RuntimeException.
        Object[] out = new Object[1];
        onEdt(() -> {
            try {
                out[0] = c.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        @SuppressWarnings("unchecked") T t = (T) out[0];
        return t;
    }

    /** Waits up to 20 s for a non-null, non-false value. */
    static <T> T until(Callable<T> c, String what) throws Exception {
        // The deadline is 20,000 ms and the poll runs every 50 ms, which gives about 400 tries.
        long end = System.currentTimeMillis() + 20_000;
        Object last = null;
        while (System.currentTimeMillis() < end) {
            try {
                last = c.call();
            } catch (Exception e) { // e.g. a file read while it is being written
                last = null;
            }
            // Only null and Boolean.FALSE mean "keep waiting". Any other value, such as an empty
            // list or 0, is returned at once.
            if (last != null && !Boolean.FALSE.equals(last)) {
                @SuppressWarnings("unchecked") T t = (T) last;
                return t;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }
}
