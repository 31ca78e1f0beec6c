/*
 * Exercises RemoteOps as a WebDAV client against one Tomcat with WebdavServlet and Basic login,
 * started once for the class and serving a temp folder. Each test connects through open(), which
 * logs in and sets transfer modes the way the program's sessions do, then checks results on disk
 * under root, so each test works in its own paths. Global options are loaded first because open()
 * reads the timeout from them and the https test changes certificate checking. The queue test also
 * starts the whole program and runs uploads through its queue.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.SftpJobsTest.bytes;
import static unnamed.SftpJobsTest.concat;

import java.io.File;
import java.net.SocketException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.catalina.startup.Tomcat;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The WebDAV jobs of sftpweb.md (J7, J8): RemoteOps against Tomcat's WebdavServlet on 127.0.0.1, driven as FtpSession drives it. */
class WebDavJobsTest {

    /**
     * Static so the Tomcat started once per class can serve from it for every test.
     */
    @TempDir
    static Path tmp;
    static Path root;
    static Tomcat tomcat;
    static int port;

    /**
     * Loads the configuration as at start-up, then starts a WebDAV server with login on a free
     * port serving dav/root.
     */
    @BeforeAll
    static void start() throws Exception {
        AppPaths.initConfigHome(null);
        GlobalOption.getInstance().loadSettings(); // the options, as at start-up
        root = Files.createDirectories(tmp.resolve("dav/root"));
        port = TestServers.freePort();
        tomcat = TestServers.webdavWithLogin(root.toFile(), port);
    }

    @AfterAll
    static void stop() throws Exception {
        tomcat.stop();
        tomcat.destroy();
    }

    static FtpSite site(int protocol, int serverPort) {
        FtpSite s = new FtpSite();
        s.setProtocol(protocol);
        s.setHost("127.0.0.1");
        s.setPort(serverPort);
        s.setAnonymous(false);
        s.setUserName(TestServers.USER);
        s.setRawPassword(TestServers.PASSWORD);
        return s;
    }

    /** FtpSession.connect, case 6/7, then its common part. */
    static RemoteOps open(FtpSite s) throws Exception {
        RemoteOps c = new RemoteOps();
        c.setSite(s);
        // The option's timeout is in seconds, RemoteOps takes milliseconds.
        c.setTimeout(GlobalOption.getInstance().getTimeout() * 1000);
        c.setEncoding(s.getEncoding());
        c.setStatusListener(null);
        c.setProgressSink(null);
        c.login();
        c.setCharset(TransferMode.BINARY);
        c.setTextMode(true);
        c.setLineEnding("\n");
        return c;
    }

    @Test
    void loginListsFoldersWithEncodedNamesAndAWrongPasswordIsRefused() throws Exception {
        Path dir = Files.createDirectories(root.resolve("list"));
        Files.write(dir.resolve("a.txt"), bytes(1234, 0));
        Files.write(dir.resolve("my file \u00e4.txt"), bytes(3, 0));
        Files.createDirectories(dir.resolve("sub"));
        RemoteOps c = open(site(6, port));
        Map<String, FtpFile> files = new HashMap<>();
        for (FtpFile f : c.listFiles("/list")) {
            files.put(f.getName2(), f);
        }
        assertEquals(Set.of("a.txt", "my file \u00e4.txt", "sub"), files.keySet());
        assertEquals(1234, files.get("a.txt").getLength());
        assertTrue(files.get("sub").isDirectory());
        assertTrue(files.get("a.txt").isFile());
        long mtime = Files.getLastModifiedTime(dir.resolve("a.txt")).toMillis();
        assertTrue(Math.abs(files.get("a.txt").getLastModified().getTime() - mtime) < 2000);

        c.changeDirectory("list");
        assertEquals("/list", c.printWorkingDirectory());
        assertEquals(3, c.listFiles(null).length);
        assertThrows(FtpException.class, () -> c.changeDirectory("a.txt"));
        c.changeDirectory("..");
        assertEquals("/", c.printWorkingDirectory());
        c.disconnect();

        FtpSite wrong = site(6, port);
        wrong.setRawPassword("wrong");
        FtpException refused = assertThrows(FtpException.class, () -> open(wrong));
        assertTrue(refused.getMessage().startsWith("401"), refused.getMessage());
    }

    @Test
    void uploadDownloadAndRangeResumeWithProgress() throws Exception {
        byte[] data = bytes(300_000, 1);
        File local = Files.write(tmp.resolve("up.bin"), data).toFile();
        Path remote = root.resolve("up.bin");
        RemoteOps c = open(site(6, port));
        List<Long> ticks = SftpJobsTest.recordProgress(c);
        c.store(FileEntry.fromFile(local), "/up.bin", false);
        assertArrayEquals(data, Files.readAllBytes(remote));
        assertEquals(data.length, ticks.get(ticks.size() - 1));
        assertTrue(ticks.size() > 3, "the row follows the bytes: " + ticks);

        // WebDAV can't append: a resumed upload sends the whole file again
        Files.write(remote, new byte[100_000]);
        c.store(FileEntry.fromFile(local), "/up.bin", true);
        assertArrayEquals(data, Files.readAllBytes(remote));

        // the local copy holds a first part (marked): an armed restart asks for the rest with Range
        Path down = tmp.resolve("down.bin");
        byte[] head = new byte[70_000];
        Files.write(down, head);
        ticks.clear();
        // resume() arms a restart for the next retrieve; after that transfer the connection
        // reports not open.
        c.resume();
        c.retrieve(down.toString(), "/up.bin");
        assertArrayEquals(concat(head, data), Files.readAllBytes(down));
        assertTrue(ticks.get(0) > head.length, "progress counts from the offset");
        assertFalse(c.isOpen(), "a restart serves one transfer");

        // a restart that was reset downloads the whole file again
        c.resume();
        // reset() after resume() drops the armed restart, so the whole file replaces the local
        // copy; a missing remote file throws FtpException.
        c.reset();
        c.retrieve(down.toString(), "/up.bin");
        assertArrayEquals(data, Files.readAllBytes(down));
        assertThrows(FtpException.class, () -> c.retrieve(down.toString(), "/none.bin"));
        c.disconnect();
    }

    @Test
    void queuedUploadsToAWebDavSiteAllFinishThoughTheServerCannotKeepTheirTimes() throws Exception {
        QueuePanel panel = QueueJobsTest.startProgram().getQueue();
        TransferQueue queue = panel.getQueueModel();
        FtpSite s = site(6, port); // keeps file times (the default)
        s.setSiteId("dav-queue");
        AppContext.getInstance().getSiteTable().put(s.getSiteId(), s);
        Files.createDirectories(root.resolve("queued"));
        File a = Files.write(tmp.resolve("qa.bin"), bytes(10, 1)).toFile();
        File b = Files.write(tmp.resolve("qb.bin"), bytes(20, 2)).toFile();
        AppContext.getInstance().registered = true; // WebDAV is Pro only: tried behind the gate
        try {
            panel.enqueueFiles(new FileEntry[] { FileEntry.fromFile(a), FileEntry.fromFile(b) }, null,
                    FtpFile.forSite(s, "/queued"), null, 0);
            panel.startQueue();
            // The deadline is asserted every round, so a stuck queue fails with its items in the
            // message.
            for (long end = System.currentTimeMillis() + 30000; queue.getRowCount() > 0; Thread.sleep(100)) {
                assertTrue(System.currentTimeMillis() < end, "queue still holds " + queue.getItems());
            }
            assertArrayEquals(bytes(10, 1), Files.readAllBytes(root.resolve("queued/qa.bin")));
            assertArrayEquals(bytes(20, 2), Files.readAllBytes(root.resolve("queued/qb.bin")));
        } finally {
            // Restores the flag and empties the queue even on failure, so no item is left for
            // later tests.
            AppContext.getInstance().registered = false;
            queue.clear();
        }
    }

    @Test
    void mkdirRenameDeleteAndTheirRefusalsKeepTheSession() throws Exception {
        RemoteOps c = open(site(6, port));
        c.makeDirectory("/made", null);
        assertTrue(Files.isDirectory(root.resolve("made")));
        assertThrows(FtpException.class, () -> c.makeDirectory("/made", null));
        Files.write(root.resolve("made/old.txt"), bytes(3, 2));
        Files.write(root.resolve("made/other.txt"), bytes(5, 2));
        c.renameFile("/made/old.txt", "/made/new.txt");
        assertFalse(Files.exists(root.resolve("made/old.txt")));
        assertEquals(3, c.getFileSize("/made/new.txt"));
        // a rename never overwrites
        assertThrows(FtpException.class, () -> c.renameFile("/made/other.txt", "/made/new.txt"));
        assertEquals(3, Files.size(root.resolve("made/new.txt")));
        c.deleteFile("/made/other.txt");
        assertFalse(Files.exists(root.resolve("made/other.txt")));
        c.removeDirectory("/made");
        assertFalse(Files.exists(root.resolve("made")));
        assertThrows(FtpException.class, () -> c.deleteFile("/made/new.txt"));
        assertThrows(FtpException.class, () -> c.getFileSize("/made"));
        assertTrue(c.isConnected());
        c.disconnect();
    }

    @Test
    void aLockKeepsOtherClientsOutUntilUnlocked() throws Exception {
        File local = Files.write(tmp.resolve("lock.txt"), bytes(10, 3)).toFile();
        Files.write(root.resolve("locked.txt"), bytes(4, 3));
        RemoteOps owner = open(site(6, port));
        RemoteOps other = open(site(6, port));
        // LockAction -> FileListModel.applyOptions -> LockTask -> setOptions (LOCK)
        owner.setOptions("/locked.txt", "-t60", "-s0", "-o" + TestServers.USER);
        FtpException locked = assertThrows(FtpException.class, () -> other.store(FileEntry.fromFile(local), "/locked.txt", false));
        assertTrue(locked.getMessage().startsWith("423"), locked.getMessage());
        // UnlockAction -> changePermissions (UNLOCK with the token this session got)
        owner.changePermissions("/locked.txt", null);
        other.store(FileEntry.fromFile(local), "/locked.txt", false);
        assertEquals(10, Files.size(root.resolve("locked.txt")));
        assertThrows(FtpException.class, () -> owner.changePermissions("/locked.txt", null));
        owner.disconnect();
        other.disconnect();
    }

    @Test
    void httpsRefusesACertificateForAnotherHostEvenWhenCertificatesAreTrusted() throws Exception {
        int goodPort = TestServers.freePort();
        int wrongPort = TestServers.freePort();
        TestServers.addHttps(tomcat, goodPort, keyStore("good", "CN=127.0.0.1", "ip:127.0.0.1"));
        TestServers.addHttps(tomcat, wrongPort, keyStore("wrong", "CN=example.org", "dns:example.org"));
        GlobalOption options = GlobalOption.getInstance();
        options.setSslInterface(new JsseSocketFactory()); // as at start-up
        int verify = options.getVerifyServerCerts();
        options.setVerifyServerCerts(0); // trust every certificate: only the host name check is left
        try {
            Files.write(root.resolve("tls.txt"), bytes(7, 4));
            RemoteOps c = open(site(7, goodPort));
            assertEquals(7, c.getFileSize("/tls.txt"));
            c.disconnect();
            assertThrows(SocketException.class, () -> open(site(7, wrongPort)));
        } finally {
            options.setVerifyServerCerts(verify);
        }
    }

    /**
     * Uses the JDK's keytool to make a PKCS12 store with a new RSA 2048 key pair and a self-signed
     * certificate for dn and the alternative name san, valid 2 days, both passwords changeit.
     */
    static File keyStore(String name, String dn, String san) throws Exception {
        File file = tmp.resolve(name + ".p12").toFile();
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", name,
                "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", dn, "-ext", "SAN=" + san,
                "-keystore", file.getPath(), "-storetype", "PKCS12", "-storepass", "changeit", "-keypass", "changeit")
                .redirectErrorStream(true).start();
        // Output is read to the end before waitFor so keytool cannot block on a full pipe, and it
        // becomes the failure message if the exit code is not 0.
        String out = new String(p.getInputStream().readAllBytes());
        assertEquals(0, p.waitFor(), out);
        return file;
    }
}
