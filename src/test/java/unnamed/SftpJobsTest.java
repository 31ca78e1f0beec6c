/*
 * Runs an SFTP client against an in-process MINA SSHD server on loopback, opening each session
 * with the same call sequence FtpSession uses. It checks login by password or encrypted key, the
 * host key prompt, listings, resumed and aborted transfers, line-ending conversion, file
 * attributes, directory operations, remote shell commands, SSH cipher choice and SSH key blob
 * parsing. One server, its root directory, its port and the client key file are created once in
 * start() and shared by the tests. start() also accepts that server's host key in advance, so only
 * the host key test, which uses a second server, sees a prompt. The global cipher options are
 * reset both in the cipher test and in stop().
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.apache.sshd.common.util.buffer.ByteArrayBuffer;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.shell.ProcessShellFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.KeyPair;

import resources.bundle.StringUtil;

/** The SFTP jobs of sftpweb.md (J1-J6): SftpClient against MINA SSHD on 127.0.0.1, driven as FtpSession drives it. */
class SftpJobsTest {

    /**
     * The generated client key is written encrypted with this passphrase. Sites using the key hand
     * it back as their plain password, and any other value must make login fail.
     */
    private static final String PASSPHRASE = "key-pass";

    /**
     * Static, so a single temporary directory serves the whole class: the server root, the client
     * key and the local copies of transferred files all live under it.
     */
    @TempDir
    static Path tmp;
    /**
     * The directory the server serves as "/". Tests write server-side files here directly and
     * check results through it.
     */
    static Path root;
    /**
     * The shared server, stopped in stop().
     */
    static SshServer sshd;
    /**
     * The shared server's port, also part of the known_hosts entry that start() writes.
     */
    static int port;
    /**
     * Path of the encrypted private key file that start() writes.
     */
    static String keyFile;

    @BeforeAll
    static void start() throws Exception {
        // The configuration home and the global options must be loaded before any site, client or
        // host key check reads them.
        AppPaths.initConfigHome(null);
        GlobalOption.getInstance().loadSettings(); // the options, as at start-up
        Customizations.getInstance(); // the text file extensions, as at start-up
        root = Files.createDirectories(tmp.resolve("sftp/root"));
        // The port is chosen before the server starts on it, and every site of the shared server
        // uses this number.
        port = TestServers.freePort();
        sshd = TestServers.sftp(root, port);
        // A 256-bit ECDSA key made with JSch. Its private half goes to keyFile, and its public
        // blob is the only key the server admits.
        KeyPair key = KeyPair.genKeyPair(new JSch(), KeyPair.ECDSA, 256);
        keyFile = tmp.resolve("id_ecdsa").toString();
        key.writePrivateKey(keyFile, PASSPHRASE.getBytes(StandardCharsets.UTF_8));
        byte[] allowed = key.getPublicKeyBlob();
        // Public key login succeeds only for the test user, and only when the offered key's wire
        // blob equals the generated one byte for byte.
        sshd.setPublickeyAuthenticator((user, pub, s) -> TestServers.USER.equals(user) && Arrays.equals(allowed, blob(pub)));
        // exec requests run in a shell, as on an OpenSSH server
        sshd.setCommandFactory((channel, command) -> new ProcessShellFactory(command, "/bin/sh", "-c", command).createShell(channel));
        // the host key was accepted "Always" before; the prompt itself is tested on a server of its own
        new HostKeyVerifier(null, site(port)).acceptKey("[127.0.0.1]:" + port, HostKey.fromEncoded(hostKey(sshd)), true);
    }

    @AfterAll
    static void stop() throws Exception {
        // stop(true) closes the server at once. The SSH-enabled flag is then cleared because the
        // cipher dialog test can set it globally.
        sshd.stop(true);
        GlobalOption.getInstance().setSshEnabled(false);
    }

    /**
     * Encodes a Java public key in SSH wire format through MINA's buffer; getCompactData returns
     * only the written bytes. The result can therefore be compared with JSch blobs and parsed by
     * HostKey.fromEncoded.
     */
    static byte[] blob(java.security.PublicKey key) {
        ByteArrayBuffer buffer = new ByteArrayBuffer();
        buffer.putRawPublicKey(key);
        return buffer.getCompactData();
    }

    static byte[] hostKey(SshServer server) throws Exception {
        // Loads the server's host key pairs without a session and takes the first; a server with
        // no keys would throw NoSuchElementException here.
        return blob(server.getKeyPairProvider().loadKeys(null).iterator().next().getPublic());
    }

    static FtpSite site(int serverPort) {
        return WebDavJobsTest.site(5, serverPort);
    }

    /** FtpSession.connect, case 5, then its common part. */
    static SftpClient open(FtpSite s) throws Exception {
        // Order followed: choose the login method, copy the site's directory, root, timeout,
        // encoding and listeners, log in, then set the transfer mode.
        SftpClient c = new SftpClient();
        c.setSite(s);
        // A key path that is null or empty means password login with the raw password. Otherwise
        // the plain password serves as the key's passphrase.
        if (s.getPrivateKeyFile() != null && !s.getPrivateKeyFile().equals("")) {
            c.connectWithKey(s.getPrivateKeyFile(), s.getUserName(), s.getPlainPassword());
        } else {
            c.connect(s.getUserName(), s.getRawPassword());
        }
        c.getOptions().setSiteId(s.getSiteId());
        c.getOptions().setDirectory(s.getPath());
        c.setRootDirectory(s.getRootPath());
        // The global timeout is in seconds and the client takes milliseconds, so 30 becomes 30000.
        c.setTimeout(GlobalOption.getInstance().getTimeout() * 1000);
        c.setEncoding(s.getEncoding());
        c.setStatusListener(null);
        c.setProgressSink(null);
        c.login();
        // Binary charset with text mode on and an LF ending gives per-file behaviour: the text
        // test expects .txt files to have their line endings converted and .bin files to be sent
        // untouched.
        c.setCharset(TransferMode.BINARY); // transfer mode "auto"
        c.setTextMode(true);
        c.setLineEnding("\n");
        return c;
    }

    /**
     * Returns a live list that receives the byte count of every later tick. Callers clear it
     * between transfers and read its last entry as the total.
     */
    static List<Long> recordProgress(FtpClient c) {
        List<Long> ticks = new ArrayList<>();
        c.updateProgressSink(new ProgressSink(null, null) {
            @Override
            public void tick(long bytes) {
                ticks.add(bytes);
            }
        }, TransferQueue.DEFAULT_INTERVAL); // the queue's interval: bytes between ticks
        return ticks;
    }

    /**
     * Deterministic filler where byte i is i*31 + seed cut to 8 bits, so seed 1 gives 1, 32, 63
     * and so on. Because 31 is odd, the pattern repeats only every 256 bytes.
     */
    static byte[] bytes(int n, int seed) {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) {
            b[i] = (byte) (i * 31 + seed);
        }
        return b;
    }

    /**
     * Builds the file expected after a resume: a copy of all whose first head.length bytes are
     * replaced by head, with the length unchanged. With a 100_000-byte head and 300_000 data
     * bytes, the result is head followed by data[100_000..299_999]. A head longer than all makes
     * arraycopy throw.
     */
    static byte[] concat(byte[] head, byte[] all) {
        byte[] b = all.clone();
        System.arraycopy(head, 0, b, 0, head.length);
        return b;
    }

    @Test
    void passwordLoginListsAFolderAndWrongCredentialsAreRefused() throws Exception {
        // Fixture of a file, a subfolder and a dot file. With remote hidden files off, only the
        // first two may be listed, and no "." or ".." entry either.
        Path listed = Files.createDirectories(root.resolve("listing"));
        Files.write(listed.resolve("a.txt"), bytes(1234, 0));
        Files.createDirectories(listed.resolve("sub"));
        Files.write(listed.resolve(".hidden"), bytes(1, 0));
        FtpSite s = site(port);
        s.setRemoteHidden(false);
        SftpClient c = open(s);
        Map<String, FtpFile> files = new HashMap<>();
        for (FtpFile f : c.listFiles("/listing")) {
            files.put(f.getName2(), f);
        }
        assertEquals(Set.of("a.txt", "sub"), files.keySet());
        assertEquals(1234, files.get("a.txt").getLength());
        assertTrue(files.get("sub").isDirectory());
        assertTrue(files.get("a.txt").isFile());
        assertTrue(files.get("a.txt").getPermissions().startsWith("-rw"));
        // Both times are cut to whole seconds before comparing, so any sub-second part of the
        // local file time is ignored.
        assertEquals(Files.getLastModifiedTime(listed.resolve("a.txt")).toMillis() / 1000,
                files.get("a.txt").getLastModified().getTime() / 1000);
        c.disconnect();
        assertFalse(c.isConnected());

        // A wrong password and a wrong key passphrase must both fail as FtpException, not as
        // another error type.
        FtpSite wrong = site(port);
        wrong.setRawPassword("wrong");
        assertThrows(FtpException.class, () -> open(wrong));
        FtpSite badPassphrase = site(port);
        badPassphrase.setPrivateKeyFile(keyFile);
        badPassphrase.setPlainPassword("not-the-passphrase");
        assertThrows(FtpException.class, () -> open(badPassphrase));
    }

    @Test
    void keyFileSiteFromAnSftpUrlLogsInWithThePassphraseAndStartsInItsPath() throws Exception {
        Files.createDirectories(root.resolve("keyhome"));
        FtpSite s = new FtpSite();
        // The sftp scheme sets protocol 5, and the URL path becomes the starting directory that
        // printWorkingDirectory must report.
        s.setUrl("sftp://" + TestServers.USER + "@127.0.0.1:" + port + "/keyhome");
        assertEquals(5, s.getProtocol());
        s.setPrivateKeyFile(keyFile);
        s.setPlainPassword(PASSPHRASE); // where the site editor keeps the key passphrase
        SftpClient c = open(s);
        assertEquals("/keyhome", c.printWorkingDirectory());
        c.disconnect();
    }

    @Test
    void anUnknownOrChangedHostKeyIsAskedAboutAndOnlyAlwaysSavesIt() throws Exception {
        // The prompt must show this server's host key. The shared server's key is stored under
        // this server's name below, so the check sees a changed key.
        int otherPort = TestServers.freePort();
        SshServer other = TestServers.sftp(Files.createDirectories(tmp.resolve("other/root")), otherPort);
        try {
            String host = "[127.0.0.1]:" + otherPort;
            FtpSite s = site(otherPort);
            s.setSiteId("42");
            // known_hosts holds another key for this host: the key has changed
            new HostKeyVerifier(null, s).acceptKey(host, HostKey.fromEncoded(hostKey(sshd)), true);
            // The fingerprint the prompt must contain, checked by answerPrompt.
            String fingerprint = HostKey.fromEncoded(hostKey(other)).getFingerprint();

            // open waits for the prompt to be answered, so it runs on a pool thread while this
            // thread finds the dialog and presses a button.
            CompletableFuture<SftpClient> refused = CompletableFuture.supplyAsync(() -> openUnchecked(s));
            answerPrompt(fingerprint, StringUtil.tran("No"));
            // get() rethrows the failure as ExecutionException, and its cause must be the
            // FtpException carrying the translated "has changed" text.
            ExecutionException e = assertThrows(ExecutionException.class, refused::get);
            assertInstanceOf(FtpException.class, e.getCause());
            assertEquals(StringUtil.tran("The host key has changed"), e.getCause().getMessage());

            CompletableFuture<SftpClient> accepted = CompletableFuture.supplyAsync(() -> openUnchecked(s));
            answerPrompt(fingerprint, StringUtil.tran("Always"));
            accepted.get().disconnect();
            // known_hosts is read as a properties file keyed by "[host]:port". After "Always", the
            // value must be the Base64 of the new key's blob, replacing the seeded one.
            Properties known = new Properties();
            try (FileInputStream in = new FileInputStream(new File(AppPaths.getConfigHome(), "known_hosts"))) {
                known.load(in);
            }
            assertEquals(Base64.getEncoder().encodeToString(hostKey(other)), known.getProperty(host));

            FtpSite quick = site(otherPort);
            quick.setSiteId("-1"); // a quick connect can't keep the key: Yes/No only
            // Without "Always", the quick-connect prompt offers only two choices.
            assertEquals(2, HostKeyVerifier.getOptions(new HostKeyVerifier(null, quick)).length);
        } finally {
            other.stop(true);
        }
    }

    /**
     * Lets open be called from a Supplier. An unchecked exception is rethrown as it is, so get()
     * reports it as the cause; a checked one is wrapped once in RuntimeException.
     */
    static SftpClient openUnchecked(FtpSite s) {
        try {
            return open(s);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits for the host key prompt, checks that it shows the fingerprint and presses a button. */
    static void answerPrompt(String fingerprint, String button) throws Exception {
        // Polls every 100 ms, up to 300 times (about 30 seconds), for a showing dialog that holds
        // an option pane.
        for (int i = 0; i < 300; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    JOptionPane pane = find((JDialog) w, JOptionPane.class, null);
                    if (pane != null) {
                        // The message doubles as the failure text, so a wrong fingerprint shows
                        // what the dialog actually said.
                        assertTrue(String.valueOf(pane.getMessage()).contains(fingerprint), String.valueOf(pane.getMessage()));
                        JButton b = find((JDialog) w, JButton.class, button);
                        assertNotNull(b, "no button " + button);
                        // The click runs on the event dispatch thread and this call waits for it,
                        // so the answer is given before the method returns.
                        SwingUtilities.invokeAndWait(b::doClick);
                        return;
                    }
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no host key prompt");
    }

    /**
     * Depth-first search that checks each child before its own children and returns the first
     * match. A non-null text is compared as button text, so it must only be passed with a button
     * type, or the cast fails.
     */
    static <T extends Component> T find(Container c, Class<T> type, String text) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText()))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    void uploadAndDownloadResumeAtTheRightOffsetWithProgress() throws Exception {
        // Large enough that more than three progress ticks are expected.
        byte[] data = bytes(300_000, 1);
        File local = Files.write(tmp.resolve("up.bin"), data).toFile();
        Path remote = root.resolve("up.bin");
        SftpClient c = open(site(port));
        List<Long> ticks = recordProgress(c);
        c.store(FileEntry.fromFile(local), "/up.bin", false);
        assertArrayEquals(data, Files.readAllBytes(remote));
        // The last tick is the running total, which equals the file size.
        assertEquals(data.length, ticks.get(ticks.size() - 1));
        assertTrue(ticks.size() > 3, "the row follows the bytes: " + ticks);

        // the server holds a first part (marked): the resumed upload appends the rest
        byte[] head = new byte[100_000];
        // 100_000 zero bytes stand for the part already on the server. With resume set, the
        // expected file keeps them and takes data from offset 100_000 onward.
        Files.write(remote, head);
        ticks.clear();
        c.store(FileEntry.fromFile(local), "/up.bin", true);
        assertArrayEquals(concat(head, data), Files.readAllBytes(remote));
        // Progress counts from the offset, so even the first tick must exceed 100_000.
        assertTrue(ticks.get(0) > head.length, "progress counts from the offset");

        // the local copy holds a first part (marked): an armed restart downloads the rest
        Files.write(remote, data);
        Path down = tmp.resolve("down.bin");
        byte[] localHead = new byte[70_000];
        // 70_000 zero bytes stand for the part already downloaded.
        Files.write(down, localHead);
        // resume() arms a restart that isOpen reports. The check after the download requires that
        // one transfer to use it up.
        c.resume();
        assertTrue(c.isOpen());
        c.retrieve(down.toString(), "/up.bin");
        assertArrayEquals(concat(localHead, data), Files.readAllBytes(down));
        assertFalse(c.isOpen(), "a restart serves one transfer");

        // a restart that was reset downloads the whole file again
        c.resume();
        // reset() after resume() disarms the restart, so the download rewrites down.bin whole
        // instead of appending to its previous 300_000 bytes.
        c.reset();
        c.retrieve(down.toString(), "/up.bin");
        assertArrayEquals(data, Files.readAllBytes(down));
        c.disconnect();
    }

    @Test
    void abortStopsTheRunningTransferOnly() throws Exception {
        // The sink aborts on its first tick, so the file on the server must end up shorter than
        // the 2_000_000 bytes sent.
        byte[] data = bytes(2_000_000, 2);
        File local = Files.write(tmp.resolve("abort.bin"), data).toFile();
        SftpClient c = open(site(port));
        c.updateProgressSink(new ProgressSink(null, null) {
            @Override
            public void tick(long bytes) {
                c.abort();
            }
        }, 0);
        c.store(FileEntry.fromFile(local), "/abort.bin", false);
        assertTrue(Files.size(root.resolve("abort.bin")) < data.length);
        // With the sink removed nothing aborts. The same client then completes a full upload,
        // which shows the abort ended only that transfer.
        c.setProgressSink(null);
        c.store(FileEntry.fromFile(local), "/abort.bin", false);
        assertArrayEquals(data, Files.readAllBytes(root.resolve("abort.bin")));
        c.disconnect();
    }

    @Test
    void textModeConvertsLineEndingsOfTextFilesOnly() throws Exception {
        // The same CRLF bytes under two names; only the .txt extension counts as text here.
        byte[] dos = "a\r\nb\r\n".getBytes(StandardCharsets.US_ASCII);
        File note = Files.write(tmp.resolve("note.txt"), dos).toFile();
        File bin = Files.write(tmp.resolve("note.bin"), dos).toFile();
        SftpClient c = open(site(port)); // auto mode: text by extension, server line ending LF
        c.store(FileEntry.fromFile(note), "/note.txt", false);
        c.store(FileEntry.fromFile(bin), "/note.bin", false);
        assertEquals("a\nb\n", Files.readString(root.resolve("note.txt")));
        assertArrayEquals(dos, Files.readAllBytes(root.resolve("note.bin")));
        // A shorter text is already on the server. The expected result is the whole converted
        // file, so resume does not apply to text uploads.
        Files.write(root.resolve("note.txt"), "a\n".getBytes(StandardCharsets.US_ASCII)); // a part of it is there
        c.store(FileEntry.fromFile(note), "/note.txt", true);
        assertEquals("a\nb\n", Files.readString(root.resolve("note.txt")), "a resumed text upload is sent whole");

        Path back = tmp.resolve("back.txt");
        c.retrieve(back.toString(), "/note.txt");
        // Downloaded text takes the local platform's line separator, for example "a\r\nb\r\n" on
        // Windows.
        String eol = System.getProperty("line.separator");
        assertEquals("a" + eol + "b" + eol, Files.readString(back));

        // ASCII mode treats every file as text whatever its extension. The server ending is now
        // CRLF, so the LF lines of a .bin file gain a CR.
        c.setCharset(TransferMode.ASCII); // transfer mode "ASCII": every file is text
        c.setTextMode(false);
        c.setLineEnding("\r\n");
        Files.write(bin.toPath(), "x\ny\n".getBytes(StandardCharsets.US_ASCII));
        c.store(FileEntry.fromFile(bin), "/note.bin", false);
        assertEquals("x\r\ny\r\n", Files.readString(root.resolve("note.bin")));
        c.disconnect();
    }

    @Test
    void setTimeChmodAndPropertiesChangeTheServerFile() throws Exception {
        Path f = Files.write(root.resolve("attr.txt"), bytes(10, 3));
        SftpClient c = open(site(port));
        // A whole number of seconds in milliseconds, so the exact equality holds even if the time
        // travels in seconds.
        Date when = new Date(1_500_000_000_000L);
        c.setModifiedDate("/attr.txt", when);
        assertEquals(when.getTime(), Files.getLastModifiedTime(f).toMillis());
        // put with a permissions object changes the mode. Octal 640 gives the owner rw-, the group
        // r-- and others nothing.
        c.put("/attr.txt", new PosixPermissions("640"));
        assertEquals("rw-r-----", PosixFilePermissions.toString(Files.getPosixFilePermissions(f)));
        // retrieve with only a path returns the file's permissions, which are read back here as
        // octal.
        assertEquals("640", ((PosixPermissions) c.retrieve("/attr.txt")).toOctalString());
        assertEquals(10, c.getFileSize("/attr.txt"));
        assertThrows(FtpException.class, () -> c.getFileSize("/missing.txt"));
        c.disconnect();
    }

    @Test
    void mkdirRenameDeleteRmdirAndTheirRefusalsKeepTheSession() throws Exception {
        SftpClient c = open(site(port));
        c.makeDirectory("/made", null);
        assertTrue(Files.isDirectory(root.resolve("made")));
        Files.write(root.resolve("made/old.txt"), bytes(3, 4));
        c.renameFile("/made/old.txt", "/made/new.txt");
        assertTrue(Files.exists(root.resolve("made/new.txt")));
        assertFalse(Files.exists(root.resolve("made/old.txt")));
        // The directory still holds new.txt, so removing it must be refused.
        assertThrows(FtpException.class, () -> c.removeDirectory("/made")); // not empty
        c.changeDirectory("/made");
        // A relative name resolves against the directory changed to just above.
        c.deleteFile("new.txt");
        c.changeDirectory("/");
        c.removeDirectory("/made");
        assertFalse(Files.exists(root.resolve("made")));
        // Each refusal from here on must throw FtpException and leave the connection alive, which
        // isAlive confirms.
        assertThrows(FtpException.class, () -> c.deleteFile("/made/none.txt"));
        assertThrows(FtpException.class, () -> c.changeDirectory("/made"));
        assertThrows(FtpException.class, () -> c.renameFile("/none.txt", "/other.txt"));
        assertTrue(c.isAlive());
        c.disconnect();
    }

    @Test
    void zipAndUnzipRunOnTheServerAndAFailingCommandIsReported() throws Exception {
        Path src = Files.write(root.resolve("z.txt"), "zip me".getBytes(StandardCharsets.US_ASCII));
        Path out = root.resolve("unzipped");
        SftpClient c = open(site(port));
        // the commands FilePanel.zipFiles/unzipFile build (server paths are this server's real paths)
        c.execute("zip -r " + quote(root.resolve("z.zip")) + " " + quote(src), true);
        // The archive appears in a listing of "/", since the server's "/" and root are the same
        // directory.
        assertTrue(Arrays.stream(c.listFiles("/")).anyMatch(f -> f.getName2().equals("z.zip")));
        c.execute("unzip " + quote(root.resolve("z.zip")) + " -d " + quote(out), true);
        try (var walk = Files.walk(out)) {
            assertTrue(walk.anyMatch(p -> p.getFileName().toString().equals("z.txt")));
        }
        // The raw command returns the command's output, expected as "hello" with no trailing line
        // break.
        assertEquals("hello", c.sendRawCommand("echo hello"));
        // unzip of an archive that does not exist exits with an error, which must arrive as
        // FtpException with a non-empty message.
        FtpException e = assertThrows(FtpException.class,
                () -> c.execute("unzip " + quote(root.resolve("none.zip")) + " -d " + quote(out), true));
        assertFalse(e.getMessage().isEmpty());
        c.disconnect();
    }

    /**
     * Single-quotes a path for a POSIX shell by turning each ' into '\'' (close the quote, add an
     * escaped quote, reopen). For example, /srv/it's becomes '/srv/it'\''s'.
     */
    static String quote(Path p) {
        return "'" + p.toString().replace("'", "'\\''") + "'";
    }

    @Test
    void sshCiphersChosenInTheCipherDialogAreTheOnlyOnesOfferedAtLogin() throws Exception {
        GlobalOption options = GlobalOption.getInstance();
        options.setSslInterface(new JsseSocketFactory()); // as at start-up
        // Both the cipher to be forced and a common one must be supported; otherwise the login
        // checks below would show nothing.
        List<?> supported = SshCipherSuites.getSupportedSuites();
        assertTrue(supported.contains("aes128-ctr") && supported.contains("3des-cbc"), supported.toString());
        try {
            chooseSshCiphers(true, "3des-cbc"); // the test server offers no 3DES
            assertEquals(List.of("3des-cbc"), options.getSshCiphers());
            // With only that cipher offered, the two sides cannot agree on a cipher, so login must
            // fail.
            assertThrows(FtpException.class, () -> open(site(port)));
            chooseSshCiphers(false, null); // "Use the supported cipher suites"
            // Back on the supported list, login must succeed again.
            open(site(port)).disconnect();
        } finally {
            // Reset in finally so that a failed assertion cannot leave the global cipher choice
            // set for the other tests.
            options.setSshEnabled(false);
            options.setSshCiphers(new ArrayList<>());
        }
    }

    /** Security > cipher settings, SSH tab: customize with one cipher (or use the supported ones), then OK. */
    static void chooseSshCiphers(boolean customize, String cipher) {
        // The dialog is built but never shown; its SSH panel and OK listener are driven directly.
        CipherSettingsDialog dialog = new CipherSettingsDialog(null, true);
        CipherSuitePanel ssh = dialog.sshPanel;
        if (customize) {
            // Customize mode: "<<" is pressed before ">" adds the one selected cipher, and the
            // caller checks that the chosen list is exactly that cipher.
            ssh.customizeRadio.doClick();
            find(ssh, JButton.class, "<<").doClick();
            ssh.supportedList.setSelectedValue(cipher, false);
            find(ssh, JButton.class, ">").doClick();
        } else {
            // The radio button is found by its localized text in the strings bundle.
            find(ssh, JRadioButton.class, ResourceBundle.getBundle("resources/bundle/strings")
                    .getString("Use_the_supported_cipher_suites")).doClick();
        }
        // Runs the OK action with a null event. Customizing must switch the global SSH cipher flag
        // on, and using the supported list must switch it off.
        new CipherOkListener(dialog).actionPerformed(null);
        assertEquals(customize, GlobalOption.getInstance().isSshEnabled());
    }

    @Test
    void rsaHostKeysRoundTripAndVerifyRawAndSshSignaturesOfAnySize() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A fixed size gives the bit count a definite value; a 2048-bit RSA signature is 256 bytes
        // long.
        generator.initialize(2048);
        java.security.KeyPair pair = generator.generateKeyPair();
        byte[] encoded = new SshRsaPublicKey((RSAPublicKey) pair.getPublic()).getEncoded();
        HostKey key = HostKey.fromEncoded(encoded);
        assertInstanceOf(SshRsaPublicKey.class, key);
        assertEquals(2048, key.getKeyBits());
        assertArrayEquals(encoded, key.getEncoded());
        // The class's encoding must match MINA's wire blob exactly.
        assertArrayEquals(encoded, blob(pair.getPublic())); // the wire form MINA (and OpenSSH) use
        String jschFingerprint = new com.jcraft.jsch.HostKey("h", encoded).getFingerPrint(new JSch());
        // JSch's fingerprint must be the tail of this one, which may carry a prefix.
        assertTrue(key.getFingerprint().endsWith(jschFingerprint), key.getFingerprint() + " vs " + jschFingerprint);

        byte[] message = "exchange hash".getBytes(StandardCharsets.US_ASCII);
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(pair.getPrivate());
        signer.update(message);
        // raw is the bare PKCS#1 signature, with no SSH framing.
        byte[] raw = signer.sign();
        assertTrue(key.verifySignature(raw, message), "raw 2048-bit signature");
        // SSH signature blob: the string "ssh-rsa" followed by the signature as a length-prefixed
        // string. Both this form and the raw one must verify.
        DataBuffer wrapped = new DataBuffer();
        wrapped.writeString("ssh-rsa");
        wrapped.writeInt(raw.length);
        wrapped.write(raw);
        assertTrue(key.verifySignature(wrapped.toByteArray(), message), "SSH signature blob");
        // A signature over different data must fail.
        assertFalse(key.verifySignature(raw, "another hash".getBytes(StandardCharsets.US_ASCII)));
    }

    @Test
    void malformedAndForeignKeyBlobsAreToldApart() throws Exception {
        byte[] rsa = new SshRsaPublicKey((RSAPublicKey) KeyPairGenerator.getInstance("RSA").generateKeyPair().getPublic())
                .getEncoded();
        // Dropping the last 10 bytes cuts the final field short.
        assertThrows(InvalidSshKeyException.class, () -> HostKey.fromEncoded(Arrays.copyOf(rsa, rsa.length - 10)));
        // A length prefix of 9 followed by a single byte, so the declared string runs past the
        // end.
        assertThrows(InvalidSshKeyException.class, () -> HostKey.fromEncoded(new byte[] {0, 0, 0, 9, 's'}));
        DataBuffer dss = new DataBuffer();
        dss.writeString("ssh-dss");
        // A DSS-type blob whose only number is 2^1023 + 1, which is 1024 bits long. The RSA parser
        // must refuse the type, while the generic parser keeps both the name and the bit length.
        dss.writeMpint(BigInteger.ONE.shiftLeft(1023).add(BigInteger.ONE));
        assertThrows(InvalidSshKeyException.class, () -> new SshRsaPublicKey(dss.toByteArray()));
        HostKey other = HostKey.fromEncoded(dss.toByteArray());
        assertEquals("ssh-dss", other.getAlgorithm());
        assertEquals(1024, other.getKeyBits());
        java.security.PublicKey pub = sshd.getKeyPairProvider().loadKeys(null).iterator().next().getPublic();
        // The curve's field size gives the key size, for example 256 for a nistp256 key, and the
        // algorithm name ends with that number.
        int bits = ((java.security.interfaces.ECPublicKey) pub).getParams().getCurve().getField().getFieldSize();
        HostKey ec = HostKey.fromEncoded(hostKey(sshd));
        assertEquals("ecdsa-sha2-nistp" + bits, ec.getAlgorithm());
        assertEquals(bits, ec.getKeyBits());
    }
}
