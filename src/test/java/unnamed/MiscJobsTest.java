/*
 * Exercises several tools of the file manager against files in temporary folders: archives browsed
 * and edited as folders, SFV lists written and verified, checksum and hash calculators, POSIX
 * permissions and queued chmod items, the trusted-certificate dialog, MIME lookup, the text
 * viewer's find, and favicons. Every test works through the static pane borrowed from
 * FilesJobsTest, which is set once before all tests, and the main window is closed after all of
 * them. GUI steps run on the event thread through onEdt or invokeLater. Results that dialogs or
 * worker threads produce later are polled with until, whose lookups return null until the awaited
 * thing exists.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;
import static unnamed.FilesJobsTest.*;

import java.awt.Frame;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import net.sf.image4j.codec.ico.ICOEncoder;
import resources.bundle.StringUtil;

/** Misc jobs: archives as folders, add to / delete in archives, SFV, hashes, chmod, key store, MIME, text viewer, favicons. */
class MiscJobsTest {

    /**
     * PEM text of one certificate; the key store test imports it from a file and checks its
     * subject name after import.
     */
    static final String CERT = "-----BEGIN CERTIFICATE-----\n"
            + "MIIBRTCB7KADAgECAgkAhb7XDw+JOG4wCgYIKoZIzj0EAwIwFjEUMBIGA1UEAxML\n"
            + "dGZpbGVzLnRlc3QwIBcNMjYxMjEwMjEzNjQ1WhgPMjEyNjExMTYyMTM2NDVaMBYx\n"
            + "FDASBgNVBAMTC3RmaWxlcy50ZXN0MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAE\n"
            + "5CCL9iYdEH2EGtFj6KIaKkTegA9lcIYiS3Io79BLK+QRqFPwZ4GOO09yGiddO6P7\n"
            + "EM5dgFMxUslfoe+sYSNtAKMhMB8wHQYDVR0OBBYEFII7qwpGJA5Rspc0X6iOJ1bN\n"
            + "h/YWMAoGCCqGSM49BAMCA0gAMEUCIGMcbmwJ0g6hFK1mNhhFPoVBSQqcTG1AV/Tx\n"
            + "P7o1Jqt0AiEA3HzIgOMGbna1x7V3nJL2IY9pQUi2cIuVz1zvUfe5j44=\n"
            + "-----END CERTIFICATE-----\n";

    @BeforeAll
    static void start() throws Exception {
        // Every test here uses the pane field of FilesJobsTest through its static helpers, so it
        // must be set before any of them runs.
        FilesJobsTest.pane = localPane();
    }

    @AfterAll
    static void stop() throws Exception {
        closeMainWindow();
    }

    @Test
    void browseZipTgzAndTbz2AsFolders(@TempDir Path dir) throws Exception {
        // The archive support must be switched on before FileEntry.fromPath can return an archive
        // as a linked folder.
        AppContext.getInstance().initArchives();
        assertEquals("ear|jar|war|zip|tar|tgz|tar.gz|tbz2|tar.bz2|tar.bzip2", ArchiveCheck.supportedArchives,
                "MainFrame switches archives off unless this literal is set");
        // The same two-level tree (top.txt and sub/deep.txt) goes into each archive, so all three
        // formats must list identically.
        Path src = Files.createDirectories(dir.resolve("src"));
        Files.write(src.resolve("top.txt"), "top".getBytes());
        Files.createDirectories(src.resolve("sub"));
        Files.write(src.resolve("sub/deep.txt"), "deep".getBytes());
        Path zip = dir.resolve("pack.zip");
        try (ZipOutputStream z = new ZipOutputStream(Files.newOutputStream(zip))) {
            z.putNextEntry(new ZipEntry("top.txt"));
            z.write("top".getBytes());
            z.putNextEntry(new ZipEntry("sub/deep.txt"));
            z.write("deep".getBytes());
        }
        // The tar archives are built by the system tar from inside src, so their entry names are
        // relative, like the zip's.
        run(src, "tar", "czf", dir.resolve("pack.tgz").toString(), "top.txt", "sub");
        run(src, "tar", "cjf", dir.resolve("pack.tar.bz2").toString(), "top.txt", "sub");
        // Each archive must open as a linked FileUtil folder whose children, nested file content
        // and parents behave like a real folder. Only the level above the archive file stays
        // unlinked.
        for (String name : new String[] {"pack.zip", "pack.tgz", "pack.tar.bz2"}) {
            FileEntry root = FileEntry.fromPath(dir.resolve(name).toString());
            assertTrue(root instanceof FileUtil && root.isDirectory() && root.isLinked(), name);
            assertEquals(Set.of("top.txt", "sub"), namesOf(root.listFiles()), name);
            FileEntry deep = FileEntry.child(FileEntry.child(root, "sub"), "deep.txt");
            assertEquals("deep", read(deep), name);
            assertTrue(deep.getParentFile().isLinked());
            FileEntry outer = root.getParentFile();
            assertFalse(outer.isLinked(), "the archive's parent is the real folder");
            assertEquals(dir.toFile().getCanonicalPath(), outer.getCanonicalPath());
        }

        // The same check through the GUI. Opening the zip's row enters it, and opening row 0 of
        // its listing returns to the temp folder, which again lists src and the three archives.
        show(dir, "src", "pack.zip", "pack.tgz", "pack.tar.bz2");
        int row = rowOf("pack.zip");
        onEdt(() -> pane.openRow(row));
        until(() -> pane.getCurrentFile().isLinked() && sorted(names()).equals(List.of("sub", "top.txt")), "pane inside the zip");
        onEdt(() -> pane.openRow(0));
        until(() -> names().size() == 4, "pane back in the folder");
    }

    @Test
    void addToZipAndTgzThenDeleteInside(@TempDir Path dir) throws Exception {
        AppContext.getInstance().initArchives();
        Path a = dir.resolve("a.txt");
        Files.write(a, "alpha".getBytes());
        Files.write(dir.resolve("b.txt"), "beta".getBytes());
        for (String name : new String[] {"new.zip", "new.tar.gz"}) {
            // as zipFiles + TransferThread do for a target inside an archive
            FileUtil archive = FileUtil.archiveOf(dir.resolve(name).toString());
            // makeDirectory on a path that does not yet exist creates an empty archive there,
            // ready to take entries.
            assertTrue(archive.makeDirectory(null));
            for (String f : new String[] {"a.txt", "b.txt"}) {
                // The entry is resolved below the archive before its parent folder "in" exists, so
                // mkdirs must run before the copy.
                FileEntry target = FileUtil.resolveChild(archive, "in/" + f, false);
                target.getParentFile().mkdirs();
                de.schlichtherle.io.File.cp(dir.resolve(f).toFile(), ((FileUtil) target).getArchiveFile());
            }
            // File.update commits the pending archive changes to disk. Without it the delete below
            // and the ZipFile and tar checks would not see the entries.
            de.schlichtherle.io.File.update();
            // delete inside the archive, as RefreshRunnable does
            FileEntry gone = FileEntry.child(FileEntry.fromPath(dir.resolve(name).toString()), "in/a.txt");
            assertTrue(gone.delete(), name);
            de.schlichtherle.io.File.update();
        }
        // The results are read with the JDK zip reader and the system tar rather than the
        // program's own code, so they prove the archives on disk are valid.
        try (ZipFile z = new ZipFile(dir.resolve("new.zip").toFile())) {
            assertNull(z.getEntry("in/a.txt"));
            assertEquals("beta", new String(z.getInputStream(z.getEntry("in/b.txt")).readAllBytes()));
        }
        assertEquals("beta", run(dir, "tar", "xzOf", "new.tar.gz", "in/b.txt"));
        assertFalse(run(dir, "tar", "tzf", "new.tar.gz").contains("a.txt"));
    }

    @Test
    void sfvCreateThenVerifyFindsBadAndMissingFiles(@TempDir Path dir) throws Exception {
        Files.write(dir.resolve("a b.txt"), "123456789".getBytes());
        Files.write(dir.resolve("pad.bin"), "pad51".getBytes());
        Files.write(dir.resolve("gone.txt"), "x".getBytes());
        Files.createDirectories(dir.resolve("folder"));
        // set.sfv is created in the folder, and both it and the folder are passed as inputs along
        // with the files. The expected lines show that only regular files other than the SFV
        // itself get a line, in the order given.
        show(dir, "a b.txt", "pad.bin", "gone.txt", "folder");
        FileEntry d = FileEntry.fromFile(dir.toFile());
        FileEntry sfv = FileEntry.child(d, "set.sfv");
        assertTrue(sfv.createNewFile());
        Vector<FileEntry> files = new Vector<>();
        for (String n : new String[] {"a b.txt", "folder", "set.sfv", "pad.bin", "gone.txt"}) files.add(FileEntry.child(d, n));
        pane.tableModel.moveFiles(sfv, files); // Tools -> Create CRC
        // Each line is the bare file name, unquoted even with a space, followed by its CRC32 as 8
        // upper-case hex digits. The leading zeros of 005B26C4 show the value is padded.
        List<String> expected = List.of("a b.txt CBF43926", "pad.bin 005B26C4", "gone.txt 8CDC1683");
        until(() -> sfvLines(dir.resolve("set.sfv")).equals(expected), "sfv written");

        // Dropping the cached SFV and reloading it checks that the written file parses back into
        // per-file checksums.
        DirectoryCache.getInstance().removeSfv(d.getCanonicalPath());
        DirectoryCache.getInstance().loadSfv(d);
        assertEquals("CBF43926", DirectoryCache.getInstance().getChecksum(FileEntry.child(d, "a b.txt")));

        // Now one file is missing and one changed ("pad51" becomes "pad52"), so verification must
        // report exactly one good, one CRC error and one missing file.
        Files.delete(dir.resolve("gone.txt"));
        Files.write(dir.resolve("pad.bin"), "pad52".getBytes());
        onEdt(() -> pane.openFile(sfv)); // opening a .sfv verifies it
        ProgressDialog pd = until(() -> {
            for (Window w : Window.getWindows())
                if (w instanceof ProgressDialog && w.isShowing() && ((ProgressDialog) w).getTitle().startsWith(StringUtil.tran("Verify CRC Checksums")))
                    return (ProgressDialog) w;
            return null;
        }, "verify dialog");
        JList<?> log = (JList<?>) find(pd, c -> c instanceof JList);
        // The summary is the log row containing "/2,". Waiting for the CrcVerifyThread to end
        // before disposing the dialog keeps the thread from reporting into a closed window.
        String summary = until(() -> {
            for (int i = 0; i < log.getModel().getSize(); i++) {
                String s = String.valueOf(log.getModel().getElementAt(i));
                if (s.contains("/2,")) return s;
            }
            return null;
        }, "verify summary");
        until(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof CrcVerifyThread), "verify thread ended");
        onEdt(pd::dispose);
        assertTrue(summary.startsWith(StringUtil.tran("ok") + " 1/2,"), summary);
        assertTrue(summary.contains(StringUtil.tran("CRC Error") + " 1,"), summary);
        assertTrue(summary.contains(StringUtil.tran("File Not Exist Error") + " 1)"), summary);
    }

    @Test
    void checksumFormatBlocksAndCancel(@TempDir Path dir) throws Exception {
        ChecksumCalculator crc = new CrcChecksumCalculator();
        crc.compute(entry(dir, "p", "pad51".getBytes()), false);
        // The default format is lower-case hex, and a CRC whose top byte is zero still gives 8
        // digits.
        assertEquals("005b26c4", crc.getResult(), "hex is zero-padded");
        crc.setFormat("hexup");
        // 200 000 random bytes (fixed seed, so repeatable) span several read blocks. The result
        // must match a CRC32 of the whole array taken in one pass, here in upper case after
        // setFormat("hexup").
        byte[] big = new byte[200_000];
        new java.util.Random(7).nextBytes(big);
        FileEntry bigFile = entry(dir, "big", big);
        crc.compute(bigFile, false);
        CRC32 whole = new CRC32();
        whole.update(big);
        assertEquals(String.format("%08X", whole.getValue()), crc.getResult(), "over several blocks");

        // The dialog is cancelled before it is attached as the file's monitor, so the computation
        // called with true must stop with UserCanceledException rather than return a result.
        ProgressDialog pd = new ProgressDialog((Frame) null, "t", "t");
        pd.cancel(); // the dialog's Cancel button
        bigFile.setMonitor(pd);
        assertThrows(UserCanceledException.class, () -> crc.compute(bigFile, true));
    }

    @Test
    void hashesOfLocalFiles(@TempDir Path dir) throws Exception {
        HashCalculator calc = new HashCalculator(null); // the Properties dialog's hash row for local files
        // fetch returns one map keyed by algorithm name. The expected values for "abc" are those
        // of the standard algorithms, and assertHex ignores case.
        Map<?, ?> h = calc.fetch(null, entry(dir, "abc", "abc".getBytes()));
        assertHex("900150983cd24fb0d6963f7d28e17f72", h.get("MD5"));
        assertHex("a9993e364706816aba3e25717850c26c9cd0d89d", h.get("SHA-1"));
        assertHex("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", h.get("SHA-256"));
        assertHex("352441c2", h.get("CRC32"));
        // A second, larger input on the same calculator is checked against fresh JDK digests. A
        // state left over from the first fetch would change every value.
        byte[] big = new byte[150_000];
        Arrays.fill(big, (byte) 7);
        Map<?, ?> h2 = calc.fetch(null, entry(dir, "big", big)); // the same calculator again: no carry-over
        assertHex(hex(MessageDigest.getInstance("SHA-512").digest(big)), h2.get("SHA-512"));
        assertHex(hex(MessageDigest.getInstance("SHA-384").digest(big)), h2.get("SHA-384"));
        assertHex(hex(MessageDigest.getInstance("MD5").digest(big)), h2.get("MD5"));
        CRC32 crc = new CRC32();
        crc.update(big);
        assertHex(String.format("%08x", crc.getValue()), h2.get("CRC32"));
    }

    @Test
    void permissionsRoundTripThroughTableQueueAndChmod(@TempDir Path dir) throws Exception {
        // The leading type letter is dropped and each rwx triple becomes one octal digit: rwx=7,
        // r-x=5, ---=0 gives 750.
        PosixPermissions p = new PosixPermissions("drwxr-x---"); // from a listing line
        assertEquals("750", p.toOctalString());
        assertEquals("rwxr-x---", p.toPermissionString());
        assertEquals("rw-r--r--", new PosixPermissions("644").toPermissionString());
        assertEquals("rwxr-xr-x", new PosixPermissions("0755").toPermissionString());
        // Octal input keeps all three digits, so 005 does not shrink to 5. A leading 0 as in 0755
        // is accepted, and a three-letter string is too short and throws.
        assertEquals("005", new PosixPermissions("005").toOctalString());
        assertEquals("750", new PosixPermissions("-rwxr-x---+").toOctalString(), "ACL mark after the bits");
        assertThrows(NumberFormatException.class, () -> new PosixPermissions("rwx"));

        // Rows are owner, group and other, and columns 1 to 3 are read, write and execute. From
        // 750, clearing owner write (row 0, column 2) and setting other execute (row 2, column 3)
        // gives 551.
        javax.swing.table.TableModel t = p.createTableModel(); // the check boxes of the Advanced tab
        assertEquals(Boolean.TRUE, t.getValueAt(1, 1));
        t.setValueAt(Boolean.TRUE, 2, 3);
        t.setValueAt(Boolean.FALSE, 0, 2);
        assertEquals("551", p.toOctalString());

        PermissionItem chmod = new PermissionItem(); // a queued chmod survives queue save/restore
        chmod.provider = p;
        chmod.recursive = true;
        // The option string is the only state passed to TransferItem.create, so the permissions
        // and the recursive flag must both be encoded in it.
        TransferItem back = TransferItem.create((short) 0, null, null, 0, chmod.toOptionString());
        assertTrue(back instanceof PermissionItem);
        assertEquals("r-xr-x--x", ((PermissionItem) back).provider.toPermissionString());
        assertTrue(((PermissionItem) back).recursive);

        FileEntry f = entry(dir, "script.sh", "x".getBytes());
        // The octal text is parsed in base 8, so "751" becomes 489, and the file must then report
        // the same letters back.
        f.setPermissions(Integer.parseInt(new PosixPermissions("rwxr-x--x").toOctalString(), 8));
        assertEquals("rwxr-x--x", f.getPermissions());
    }

    @Test
    void trustedCertificateImportStoresIntoTheKeyStore(@TempDir Path dir) throws Exception {
        File certs = AppPaths.getCertsFile(true);
        // The key store may already hold entries from earlier runs, so counts are compared against
        // this starting size.
        int before = load(certs).size();
        // The nanoTime suffix keeps the alias unique in the persistent key store across runs.
        String alias = "server" + System.nanoTime() + ".pem"; // the import names the entry after the file
        Path pem = Files.write(dir.resolve(alias), CERT.getBytes());
        Path junk = Files.write(dir.resolve("junk.pem"), "not a certificate".getBytes());
        SwingUtilities.invokeLater(MainFrame::manageTrustedCertificates);
        KeyStoreDialog ksd = shown(KeyStoreDialog.class, "key store dialog");
        importFile(ksd, pem);
        until(() -> load(certs).size() == before + 1, "certificate stored");
        X509Certificate c = (X509Certificate) load(certs).getCertificate(alias);
        assertEquals("CN=tfiles.test", c.getSubjectX500Principal().getName());
        JList<?> list = (JList<?>) find(ksd, x -> x instanceof JList);
        until(() -> call(() -> list.getModel().getSize()) == before + 1, "listed in the dialog");

        // A file that is not a certificate raises a message box, and after answering it the store
        // must hold the same number of entries.
        importFile(ksd, junk);
        answer(optionPane(o -> true), 0); // the error message
        assertEquals(before + 1, load(certs).size(), "a file that is no certificate adds nothing");
        click(ksd, StringUtil.tran("Close"));
        until(() -> !ksd.isShowing(), "dialog closed");
    }

    @Test
    void mimeTypesFromTheConfigFileAndReloadAfterEdit() throws Exception {
        FileEntry mime = MimeTypes.getMimeFile();
        Path file = mime.getLocalFile().toPath();
        byte[] original;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("resources/mime.types")) {
            original = in.readAllBytes();
        }
        // On first use the program copies its built-in mime.types to the config location, so the
        // two must be byte-identical.
        assertArrayEquals(original, Files.readAllBytes(file), "copied from the program the first time");
        try {
            MimeTypes.reload();
            // Lookup uses the text after the last dot and ignores case: Report.PDF maps by pdf,
            // v1.2.log by log, and unknown extensions fall back to application/octet-stream.
            assertEquals("application/pdf", MimeTypes.getType("Report.PDF"));
            assertEquals("text/plain", MimeTypes.getType("v1.2.log"));
            assertEquals("application/octet-stream", MimeTypes.getType("x.nosuchext"));
            // The appended mapping stays invisible until reload, which shows types are read once
            // and cached.
            Files.write(file, "# mine\napplication/x-tfiles\ttfz tfy\n".getBytes(), java.nio.file.StandardOpenOption.APPEND);
            assertEquals("application/octet-stream", MimeTypes.getType("a.tfz"));
            MimeTypes.reload(); // "Press Yes to reload" after editing
            assertEquals("application/x-tfiles", MimeTypes.getType("a.tfy"));
        } finally {
            // The finally block restores the file and reloads so that later tests and runs see the
            // built-in types.
            Files.write(file, original);
            MimeTypes.reload();
        }
    }

    @Test
    void textViewerShowsFileAndFindsForwardAndBack(@TempDir Path dir) throws Exception {
        Path f = Files.write(dir.resolve("notes.txt"), "Grüße Needle and more\nneedle at end".getBytes(StandardCharsets.UTF_8));
        FileEntry fe = FileEntry.fromFile(f.toFile());
        show(dir, "notes.txt");
        select("notes.txt");
        // The View button is found by its translated tooltip, and doClick runs later on the event
        // thread so the test thread can wait for the frame.
        AbstractButton view = (AbstractButton) find(pane, c -> c instanceof AbstractButton
                && StringUtil.tran("View_the_selected_file").equals(((AbstractButton) c).getToolTipText()));
        SwingUtilities.invokeLater(view::doClick); // the pane's View button
        ViewerFrame frame = shown(ViewerFrame.class, "the viewer");
        try {
            JTextArea shown = (JTextArea) find(frame, c -> c instanceof JTextArea);
            assertTrue(shown.getText().endsWith("needle at end"));
            assertTrue(frame.getTitle().startsWith("notes.txt"));

            // A second viewer panel is attached to the same frame to drive find directly. openFile
            // with an explicit UTF-8 charset must decode the umlaut and ß correctly.
            TextViewerPanel v = new TextViewerPanel();
            v.attachTo(frame);
            v.setTitleSetter(new TitleSetter(frame));
            assertTrue(call(() -> v.openFile(fe, null, "UTF-8")));
            assertTrue(v.textArea.getText().startsWith("Grüße Needle"));
            SwingUtilities.invokeLater(v::showFindDialog);
            FindDialog fd = shown(FindDialog.class, "find dialog");
            onEdt(() -> fd.findField.getEditor().setItem("NEEDLE"));
            click(fd, "OK");
            // The match is case-insensitive. Offset 6 is the start of "Needle" after the six
            // characters "Grüße ".
            until(() -> call(() -> v.textArea.getSelectionStart()) == 6, "first match, any case");
            // findNext(false) searches forward to the second match. At the last match a further
            // search finds nothing and the selection stays put, and findNext(true) searches back
            // to offset 6.
            onEdt(() -> v.findNext(false));
            int second = v.textArea.getText().indexOf("needle");
            assertEquals(second, (int) call(() -> v.textArea.getSelectionStart()));
            onEdt(() -> v.findNext(false));
            assertEquals(second, (int) call(() -> v.textArea.getSelectionStart()), "no further match keeps the selection");
            onEdt(() -> v.findNext(true));
            assertEquals(6, (int) call(() -> v.textArea.getSelectionStart()), "reverse goes back");
        } finally {
            onEdt(frame::dispose);
        }
    }

    @Test
    void faviconsReadFromIcoAndFetchedOnce(@TempDir Path dir) throws Exception {
        BufferedImage small = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        BufferedImage large = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
        // Only the 16x16 image is filled with opaque red, so pixel (3,3) of the first decoded
        // image identifies it as the small one.
        for (int x = 0; x < 16; x++) for (int y = 0; y < 16; y++) small.setRGB(x, y, 0xFFFF0000);
        File ico = dir.resolve("two.ico").toFile();
        ICOEncoder.write(List.of(small, large), ico);
        IcoFile read = new IcoFile(ico.getPath());
        assertEquals(2, read.getImages().size());
        BufferedImage first = (BufferedImage) ((IcoImage) read.getImages().get(0)).toImage();
        assertEquals(16, first.getWidth());
        assertEquals(0xFFFF0000, first.getRGB(3, 3));

        byte[] icoBytes = Files.readAllBytes(ico.toPath());
        AtomicInteger goodHits = new AtomicInteger(), badHits = new AtomicInteger();
        // Two local servers count their requests: one returns the ICO, the other 404 with no body.
        HttpServer good = serve(icoBytes, 200, goodHits), missing = serve(new byte[0], 404, badHits);
        try {
            FaviconFileView view = AppContext.getInstance().getFileView();
            FtpSite site = site("fav-good", good);
            // One fetch must store an icon that getSiteIcon returns at 16 pixels wide, after
            // exactly one request.
            view.fetchFavicon(site);
            Icon icon = view.getSiteIcon(site);
            assertTrue(icon instanceof ImageIcon && icon.getIconWidth() == 16, "favicon shown as 16x16");
            assertEquals(1, goodHits.get());

            FtpSite none = site("fav-none", missing);
            // Two fetches in a row against the 404 server make one request, and the site keeps one
            // of the default file icons.
            view.fetchFavicon(none);
            view.fetchFavicon(none);
            assertEquals(1, badHits.get(), "a failed fetch is not repeated at once");
            assertTrue(Set.of(AppContext.fileIcon, AppContext.noSiteFileIcon).contains(view.getSiteIcon(none)));
        } finally {
            good.stop(0);
            missing.stop(0);
        }
    }

    // ------------------------------------------------------------------ helpers

    static FtpSite site(String id, HttpServer s) {
        FtpSite site = FtpSite.createNew();
        // The nanoTime suffix keeps site ids distinct between tests and runs.
        site.setSiteId(id + System.nanoTime());
        site.setWebsite("http://127.0.0.1:" + s.getAddress().getPort());
        // A cached icon for this domain would make the fetch skip the request and upset the hit
        // counts.
        new File(AppPaths.getFaviconDir(), site.getDomain() + ".ico").delete(); // no result of an earlier run
        return site;
    }

    static HttpServer serve(byte[] body, int code, AtomicInteger hits) throws Exception {
        // Port 0 lets the system pick a free port, read back later through getAddress.
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.createContext("/", x -> {
            hits.incrementAndGet();
            // A length of -1 tells HttpServer there is no body, which the 404 server needs since
            // it sends zero bytes.
            x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            try (OutputStream o = x.getResponseBody()) {
                o.write(body);
            }
        });
        s.start();
        return s;
    }

    /** Waits for a showing window of this class. */
    static <T extends Window> T shown(Class<T> type, String what) throws Exception {
        return until(() -> {
            for (Window w : Window.getWindows())
                if (type.isInstance(w) && w.isShowing()) return type.cast(w);
            return null;
        }, what);
    }

    static void importFile(KeyStoreDialog ksd, Path file) throws Exception {
        click(ksd, StringUtil.tran("Import") + "...");
        // The chooser sits inside a dialog of its own, so every showing window is searched for
        // one. Selecting and approving on the event thread starts the import.
        JFileChooser chooser = until(() -> {
            for (Window w : Window.getWindows())
                if (w.isShowing() && find(w, c -> c instanceof JFileChooser) != null) return (JFileChooser) find(w, c -> c instanceof JFileChooser);
            return null;
        }, "file chooser");
        onEdt(() -> { chooser.setSelectedFile(file.toFile()); chooser.approveSelection(); });
    }

    static KeyStore load(File f) throws Exception {
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(f)) {
            // The store is JKS, and its password is the application name.
            ks.load(in, GlobalOption.getInstance().getAppName().toCharArray());
        }
        return ks;
    }

    static List<String> sfvLines(Path sfv) throws Exception {
        List<String> l = new ArrayList<>();
        // Lines starting with ";" are SFV comments. They and blank lines are dropped, and the rest
        // is trimmed, so the comparison sees only name and checksum lines.
        for (String s : Files.readAllLines(sfv)) if (!s.startsWith(";") && !s.isBlank()) l.add(s.trim());
        return l;
    }

    static FileEntry entry(Path dir, String name, byte[] content) throws Exception {
        return FileEntry.fromFile(Files.write(dir.resolve(name), content).toFile());
    }

    static Set<String> namesOf(FileEntry[] fa) {
        Set<String> s = new HashSet<>();
        // A set is used so listing order does not matter. Duplicate names would collapse into one.
        for (FileEntry f : fa) s.add(f.getName2());
        return s;
    }

    static String read(FileEntry f) throws Exception {
        try (InputStream in = f.openInputStream()) {
            return new String(in.readAllBytes());
        }
    }

    static void assertHex(String want, Object got) {
        // String.valueOf turns a missing map entry into "null", which fails the check instead of
        // throwing.
        assertTrue(want.equalsIgnoreCase(String.valueOf(got)), want + " != " + got);
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        // %02x on a byte prints a negative byte as its two unsigned hex digits, so each byte gives
        // exactly two lower-case digits.
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static String run(Path cwd, String... cmd) throws Exception {
        // Stderr is merged into stdout and read fully before waitFor, so a chatty process cannot
        // block on a full pipe. A nonzero exit fails the test, with the output as the message.
        Process p = new ProcessBuilder(cmd).directory(cwd.toFile()).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        assertEquals(0, p.waitFor(), out);
        return out;
    }
}
