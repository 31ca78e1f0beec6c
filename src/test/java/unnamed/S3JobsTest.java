/*
 * Runs the program's S3 features against one S3Proxy that listens on a free local port and is
 * shared by every test. start() prepares the config home and bookmark manager, starts the proxy,
 * and points the CloudFront endpoint at a second free port that nothing serves. The helpers build
 * sites, connect sessions, create buckets and write timestamped local files; each test creates its
 * own bucket names so the tests do not collide on the shared proxy. The tests drive FtpSession,
 * S3Client and a file pane, then check the results by listing, reading back or opening URLs.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;

import org.gaul.s3proxy.S3Proxy;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs of the S3 area (Amazon S3 through S3Client, as FtpSession drives it) against S3Proxy on 127.0.0.1. */
class S3JobsTest {

    /**
     * Started once in start() and stopped in stop(), so every test talks to the same server and
     * sees buckets the others made.
     */
    static S3Proxy s3;
    /**
     * Every site built by site() points here; only the refused-request test moves one site to a
     * fresh port.
     */
    static int port;
    /**
     * Pre-incremented in site(), so ids run s3test-1, s3test-2 and so on, each call getting a
     * distinct site id.
     */
    static int sites;

    /**
     * Static, so all tests share one folder; local() and the download target write into it, and
     * file names differ per test to avoid overwrites.
     */
    @TempDir
    static Path tmp;

    @BeforeAll
    static void start() throws Exception {
        AppPaths.initConfigHome(null);
        if (BookmarkManager.getInstance() == null)
            BookmarkManager.create(); // as at start: FtpSession.connect reads the stored password
        // The second freePort() call, for the CloudFront property, yields a port with no listener,
        // unlike this one.
        port = TestServers.freePort();
        s3 = TestServers.s3(port);
        // FtpSession.connect lists the CloudFront distributions: keep that on 127.0.0.1 (nothing listens there)
        System.setProperty("crossftp.cloudfront.endpoint", "http://127.0.0.1:" + TestServers.freePort() + "/");
    }

    @AfterAll
    static void stop() throws Exception {
        s3.stop();
    }

    /**
     * The first test switches a site to protocol 9 and expects the connect to fail; a wrong secret
     * here gives a site that cannot log in.
     */
    static FtpSite site(String secret) {
        FtpSite s = new FtpSite();
        s.setSiteId("s3test-" + (++sites));
        s.setProtocol(8);
        s.setHost("127.0.0.1");
        s.setPort(port);
        s.setUserName(TestServers.S3_ACCESS);
        s.setAnonymous(false);
        s.setRawPassword(secret);
        return s;
    }

    /**
     * Returns the session even when connect() fails, so callers check isConnected() or getClient()
     * themselves.
     */
    static FtpSession open(FtpSite s) {
        FtpSession session = FtpSession.getSession(FtpFile.forSite(s, "/"), null);
        session.connect();
        return session;
    }

    /**
     * The tests pass 2 for buckets and folders, 1 for files and 0 for the probe whose kind
     * exists2() must find out.
     */
    static FtpFile remote(FtpSite s, String path, int type) {
        FtpFile f = FtpFile.forSite(s, path);
        f.setType((short) type);
        return f;
    }

    /**
     * Takes the site back from the client, which is the site the session actually holds. "US
     * Standard" maps to no location constraint, which S3Proxy accepts, so creating the bucket
     * succeeds.
     */
    static FtpSession bucket(String name) {
        FtpSession session = open(site(TestServers.S3_SECRET));
        FtpSite s = ((S3Client) session.getClient()).getSite();
        assertTrue(session.makeDirectory(remote(s, "/" + name, 2), new HashCodeHelper("US Standard")));
        return session;
    }

    /**
     * Asserts that setLastModified worked, because later checks compare the stored time with this
     * one.
     */
    static FileEntry local(String name, String text, long time) throws Exception {
        File f = tmp.resolve(name).toFile();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        assertTrue(f.setLastModified(time));
        return FileEntry.fromFile(f);
    }

    /**
     * Keeps only entries of the given type, and the set drops duplicates, so tests compare names
     * regardless of order.
     */
    static Set<String> names(FileEntry[] list, int type) {
        Set<String> result = new HashSet<>();
        for (FileEntry e : list)
            if (((FtpFile) e).getType() == type)
                result.add(e.getName2());
        return result;
    }

    // ------------------------------------------------------------------ jobs

    @Test
    void job1and4_connectListsOwnAndMountedBucketsAndRefusesWrongSecretAndHttpsInFreeEdition() {
        // Created through a separate session; the session opened below must still list it, while
        // mounted-ext exists only in the site's bucket map and not on the server.
        bucket("own-bucket");
        FtpSite s = site(TestServers.S3_SECRET);
        s.getBuckets().put("mounted-ext", new Bucket("mounted-ext"));
        FtpSession session = open(s);
        assertTrue(session.isConnected());
        assertInstanceOf(S3Client.class, session.getClient());
        Set<String> root = names(session.listFiles(FtpFile.forSite(s, "/"), false, true), 2);
        assertTrue(root.containsAll(Arrays.asList("own-bucket", "mounted-ext")), root.toString());

        // Same host and port with a wrong secret: the login is refused and the session stays
        // disconnected.
        assertFalse(open(site("wrong-secret")).isConnected());

        // With protocol 9, no client is created at all, so getClient() returns null.
        FtpSite https = site(TestServers.S3_SECRET);
        https.setProtocol(9);
        FtpSession gated = open(https);
        assertFalse(gated.isConnected());
        assertNull(gated.getClient());
    }

    @Test
    void job2_uploadListDownloadResumeRenameFolderAndDelete() throws Exception {
        FtpSession session = bucket("files");
        FtpSite s = ((S3Client) session.getClient()).getSite();
        assertTrue(session.makeDirectory(remote(s, "/files/docs", 2), null));
        // The value has a non-zero millisecond part, so the getLastModified check below compares
        // the time to the millisecond.
        long time = 1577934245678L;
        session.storeFile(local("a.txt", "hello s3 world", time), "/files/docs/a.txt", false);

        assertEquals(Set.of("docs"), names(session.listFiles(remote(s, "/files", 2), false, true), 2));
        FileEntry[] docs = session.listFiles(remote(s, "/files/docs", 2), false, true);
        assertEquals(1, docs.length, "the folder marker is not listed as a child");
        assertEquals("a.txt", docs[0].getName2());
        // "hello s3 world" is 5 + 1 + 2 + 1 + 5 = 14 bytes in UTF-8.
        assertEquals(14, docs[0].getSize());
        assertEquals(new Date(time), session.getLastModified("/files/docs/a.txt", null));

        File out = tmp.resolve("out.txt").toFile();
        session.retrieveFile(out.getPath(), "/files/docs/a.txt");
        assertEquals("hello s3 world", Files.readString(out.toPath()));
        // The local copy is cut to its first 5 bytes, so the next download must resume at offset 5
        // and append the remaining 9 bytes to rebuild the full text.
        Files.writeString(out.toPath(), "hello");
        assertTrue(session.canRestart());
        session.retrieveFile(out.getPath(), "/files/docs/a.txt");
        assertEquals("hello s3 world", Files.readString(out.toPath()), "resumed at the local length");
        assertFalse(session.isRestartDisabled(), "the restart is used once");

        // Type 0 leaves the kind open; exists2() must find the key on the server and isDirectory()
        // must report a folder.
        FtpFile probe = remote(s, "/files/docs", 0);
        probe.setSession(session);
        assertTrue(probe.exists2());
        assertTrue(probe.isDirectory());

        // A folder rename must move its children too: the listing below finds a.txt under papers
        // and no docs left.
        FtpFile folder = remote(s, "/files/docs", 2);
        folder.setSession(session);
        assertTrue(folder.renameTo(remote(s, "/files/papers", 2)));
        assertEquals(Set.of("papers"), names(session.listFiles(remote(s, "/files", 2), false, true), 2));
        assertEquals(Set.of("a.txt"), names(session.listFiles(remote(s, "/files/papers", 2), false, true), 1));

        // The file is deleted before its folder, so the folder is empty when it goes and the
        // bucket lists nothing afterwards.
        session.deleteFile(remote(s, "/files/papers/a.txt", 1));
        session.deleteFile(remote(s, "/files/papers", 2));
        assertEquals(0, session.listFiles(remote(s, "/files", 2), false, true).length);
    }

    @Test
    void thePaneShowsANewFolderAndARenamedFolderInTheBucket() throws Exception {
        FtpSession session = bucket("pane");
        FtpSite s = ((S3Client) session.getClient()).getSite();
        assertTrue(session.makeDirectory(remote(s, "/pane/old", 2), null));
        session.storeFile(local("in.txt", "in", 1000L), "/pane/old/in.txt", false);
        FilesJobsTest.localPane();
        AppContext.getInstance().setRunning(true); // as at start: the pane's connect thread runs while the program does
        // A fresh site, so the pane opens and connects its own session rather than reusing the
        // test's.
        FtpFile bucket = remote(site(TestServers.S3_SECRET), "/pane", 2);
        FilesJobsTest.onEdt(() -> AppContext.getInstance().getMainWindow().addPanel(true, false, bucket, null, false));
        FileBrowserPanel pane = (FileBrowserPanel) AppContext.getInstance().getRightPanel();
        FilesJobsTest.until(() -> names(pane).contains("old"), "the bucket listed");

        SwingUtilities.invokeLater(() -> pane.getNewFolderAction().actionPerformed(null));
        // Supplies the folder name to the input prompt that the new-folder action opens.
        FilesJobsTest.answerInput("fresh");
        FilesJobsTest.until(() -> names(pane).contains("fresh"), "the new folder listed");

        // Finds the table row that shows "old", since the row order depends on the pane's sorting.
        int row = FilesJobsTest.call(() -> {
            for (int r = 0; ; r++)
                if (pane.fileTable.getValueAt(r, 0) instanceof FileEntry && "old".equals(((FileEntry) pane.fileTable.getValueAt(r, 0)).getName2())) return r;
        });
        // Editing the name cell of that row renames the folder on the server.
        SwingUtilities.invokeLater(() -> pane.fileTable.getModel().setValueAt("new", row, 0));
        // The pane must still show the bucket itself, now listing fresh and new and no longer old.
        FilesJobsTest.until(() -> bucket.equals(pane.getCurrentFile()) && names(pane).containsAll(List.of("fresh", "new"))
                && !names(pane).contains("old"), "the renamed folder listed in the bucket");
        FilesJobsTest.closeMainWindow();
    }

    /**
     * Reads the model through FilesJobsTest.call and skips any element that is not a FileEntry.
     */
    static List<String> names(FileBrowserPanel pane) throws Exception {
        return FilesJobsTest.call(() -> {
            List<String> l = new ArrayList<>();
            FileListModel m = pane.getFilterDialogAction();
            for (int i = 0; i < m.getSize(); i++)
                if (m.getElementAt(i) instanceof FileEntry) l.add(((FileEntry) m.getElementAt(i)).getName2());
            return l;
        });
    }

    @Test
    void job3and8_newBucketTakesTheLocationOfTheDialogAndShowsIt() {
        // Region labels from the dialog map to S3 constraints, with US Standard sending none
        // (null).
        assertNull(S3Client.toLocationConstraint("US Standard"));
        assertEquals("us-west-1", S3Client.toLocationConstraint("US-West (Northern California)"));
        assertEquals("EU", S3Client.toLocationConstraint("EU (Ireland)"));
        assertEquals("ap-southeast-1", S3Client.toLocationConstraint("Asia Pacific (Singapore)"));

        FtpSession session = bucket("located");
        // Any path inside the bucket resolves to the bucket named by its first segment.
        Bucket b = session.getBucket("/located/any/key");
        assertEquals("located", b.name);
        assertTrue(b.hasLocation());
        assertNull(b.getLocation(), "empty location = US Standard");
        // S3Proxy refuses any LocationConstraint: the constraint was sent, and the refusal keeps the session
        FtpSite s = ((S3Client) session.getClient()).getSite();
        // A non-null constraint is sent for "EU (Ireland)"; S3Proxy refuses it, makeDirectory
        // reports false, and the session remains connected.
        assertFalse(session.makeDirectory(remote(s, "/located-eu", 2), new HashCodeHelper("EU (Ireland)")));
        assertTrue(session.isConnected());
    }

    @Test
    void job5_aclIsReadChangedAndWrittenBackRecursively() throws Exception {
        FtpSession session = bucket("acl");
        FtpSite s = ((S3Client) session.getClient()).getSite();
        assertTrue(session.makeDirectory(remote(s, "/acl/dir", 2), null));
        session.storeFile(local("p.txt", "pic", 1000L), "/acl/dir/p.txt", false);
        FtpFile dir = remote(s, "/acl/dir", 2);
        FtpFile file = remote(s, "/acl/dir/p.txt", 1);

        AccessControlList acl = (AccessControlList) session.retrievePermissions(file);
        assertNotNull(acl.getAcl().getOwner().id);
        // A freshly uploaded object grants only its owner, giving read and write in the first
        // triple.
        assertEquals("rw-------", acl.toPermissionString());
        acl.createTableModel().setValueAt(Boolean.TRUE, 2, 2); // Public / Read

        dir.setSession(session);
        // Applying the edited ACL to the folder with true must reach the object inside it, so both
        // are read back below with public read.
        assertTrue(dir.download(acl, true));
        for (FtpFile f : new FtpFile[] { dir, file }) {
            AccessControlList back = (AccessControlList) session.retrievePermissions(f);
            assertEquals("rw----r--", back.toPermissionString(), f.getPath());
            assertTrue(Arrays.asList(back.toEntries()).contains(new AclEntry(PredefinedPrincipal.PUBLIC, Permission.READ)));
        }
    }

    @Test
    void job7_metadataIsEditedThroughTheMetadataSource() throws Exception {
        FtpSession session = bucket("meta");
        FtpSite s = ((S3Client) session.getClient()).getSite();
        session.storeFile(local("m.txt", "metadata", 5000L), "/meta/m.txt", false);
        FtpFile file = remote(s, "/meta/m.txt", 1);
        file.setSession(session);

        MetadataSource source = new MetadataSource(null); // LoadPropertiesThread fetches first
        // The copy keeps the fetched map untouched while the edits are made on the copy.
        Map edited = new LinkedHashMap(source.fetch(session, file));
        assertTrue(edited.containsKey("ETag"), "the server headers are shown");
        edited.put("color", "blue");
        // Writes the edited headers back through the source; the reads below confirm the custom
        // key is stored and the object body is kept.
        assertTrue(file.transfer(edited, source, true, false));

        CloudObject o = session.getObject("/meta/m.txt");
        assertEquals("blue", o.attribute("color"));
        for (Object k : o.metadata.keySet())
            assertFalse(o.metadata.get(k) instanceof Map, "no JetS3t internal map is shown as metadata: " + k);
        // "metadata" is 8 bytes, so the metadata rewrite did not replace the content.
        assertEquals(8, o.size, "the content stays");
        assertNull(session.getObject("/meta/missing.txt"));
    }

    @Test
    void job15_signedUrlOpensTheObjectUntilItExpiresAndTorrentUrl() throws Exception {
        FtpSession session = bucket("urls");
        FtpSite s = ((S3Client) session.getClient()).getSite();
        session.storeFile(local("u.txt", "signed", 1000L), "/urls/u.txt", false);
        S3Client client = (S3Client) session.getClient();
        FtpFile file = remote(s, "/urls/u.txt", 1);

        // Signed to expire one hour ahead, the URL is served with 200 and the object's text.
        HttpURLConnection c = (HttpURLConnection) new URL(client.signUrl(file, new Date(System.currentTimeMillis() + 3600_000))).openConnection();
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            assertEquals("signed", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // An expiry one hour in the past makes the proxy answer 403.
        c = (HttpURLConnection) new URL(client.signUrl(file, new Date(System.currentTimeMillis() - 3600_000))).openConnection();
        assertEquals(403, c.getResponseCode());
        // The one-argument form builds an unsigned torrent URL from host, port, bucket and key.
        assertEquals("http://127.0.0.1:" + port + "/urls/u.txt?torrent", client.signUrl(file));
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    void refusedRequestIsFtpExceptionButUnreachableServerIsSocketException() throws Exception {
        FtpSession session = bucket("errors");
        S3Client client = (S3Client) session.getClient();
        // A request the server refuses, such as the size of a missing key or a service S3Proxy
        // lacks, surfaces as FtpException.
        assertThrows(FtpException.class, () -> client.getFileSize("/errors/none.txt"));
        assertThrows(FtpException.class, () -> client.checkRequesterPays("errors")); // not served by S3Proxy
        assertThrows(FtpException.class, () -> client.getBucketLogging("errors"));
        // A missing policy answers 404, which returns null instead of throwing.
        assertNull(client.getBucketPolicy("errors"), "no policy (404) is no error: the editor opens empty");
        assertThrows(FtpException.class, () -> client.renameFile("/errors", "/renamed"));

        // A fresh free port has no listener, so login fails at the socket level; the 3000 ms
        // timeout keeps the wait bounded.
        FtpSite down = site(TestServers.S3_SECRET);
        down.setPort(TestServers.freePort());
        S3Client offline = new S3Client();
        offline.setSite(down);
        offline.setTimeout(3000);
        assertThrows(SocketException.class, offline::login);
        assertFalse(offline.isConnected());
    }

    @Test
    void pathsSplitIntoBucketAndKey() {
        // The first path segment is the bucket and the rest is the key, trailing slash included; a
        // path that is only a bucket has no key, and "/" has no bucket.
        assertEquals("b", S3Client.getBucketName("/b/k/x.txt"));
        assertEquals("k/x.txt", S3Client.getObjectKey("/b/k/x.txt"));
        assertEquals("dir/", S3Client.getObjectKey("/b/dir/"));
        assertEquals("b", S3Client.getBucketName("/b"));
        assertNull(S3Client.getObjectKey("/b"));
        assertNull(S3Client.getObjectKey("/b/"));
        assertNull(S3Client.getBucketName("/"));
        // Each origin bucket name becomes its S3 host name.
        assertArrayEquals(new String[] { "b.s3.amazonaws.com" }, S3Client.fromOrigins(new String[] { "b" }));
    }

    @Test
    void aclStorageStringSurvivesTheQueue() {
        // Canonical owner ids are 64 characters long, so the ids here match that length.
        String owner = "a".repeat(64);
        String other = "b".repeat(64);
        Acl acl = new Acl();
        acl.setOwner(new AclOwner(owner, "Jane Doe"));
        acl.setEntries(new AclEntry[] {
            new AclEntry(new NamedPrincipal(owner), Permission.FULL_CONTROL),
            new AclEntry(PredefinedPrincipal.PUBLIC, Permission.READ),
            new AclEntry(PredefinedPrincipal.AUTHENTICATED, Permission.READ_ACP),
            new AclEntry(new NamedPrincipal("friend@example.com"), Permission.WRITE),
            new AclEntry(new NamedPrincipal(other), Permission.READ),
            new AclEntry(new NamedPrincipal(other), Permission.WRITE_ACP) });
        AccessControlList list = new AccessControlList(acl);
        // Owner full control gives rw in the first triple and public read gives r in the last;
        // authenticated READ_ACP leaves the middle triple empty.
        assertEquals("rw----r--", list.toPermissionString());
        // Row 2 is the same fixed row the ACL test edits as Public / Read, so it cannot be
        // removed.
        assertFalse(list.removeRow(2), "the fixed rows stay");
        // A named principal carrying the public group's name counts as the same grantee and is
        // refused.
        assertFalse(list.addPrincipal(new NamedPrincipal(PredefinedPrincipal.PUBLIC.getName())), "one row per grantee");

        PermissionItem queued = new PermissionItem();
        queued.provider = list;
        // The queued item is rebuilt only from its option string, as it would be when the queue is
        // loaded again.
        TransferItem back = TransferItem.create((short) 0, null, null, 0L, queued.toOptionString());
        assertInstanceOf(PermissionItem.class, back);
        AccessControlList loaded = (AccessControlList) ((PermissionItem) back).provider;
        assertEquals(list.toStorageString(), loaded.toStorageString());
        // Entries are compared as sets because the round trip may reorder rows.
        assertEquals(new HashSet<>(Arrays.asList(list.toEntries())), new HashSet<>(Arrays.asList(loaded.toEntries())));
        assertEquals(owner, loaded.getAcl().getOwner().id);
        assertEquals("Jane Doe", loaded.getAcl().getOwner().displayName);
    }


}
