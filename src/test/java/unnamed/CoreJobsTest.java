/*
 * Checks a set of the program's core rules against a private configuration home. Malformed keys
 * and keys with a wrong signature are refused and leave the free edition in place. The option
 * parsers and formatters return the asserted values and defaults, and a trigger command runs with
 * its file placeholders filled in. Launch arguments create a proxy and a site only once, and
 * clearing the cache drops session values. freshConfigHome runs before the tests and
 * restoreConfigHome after them, because the user.home property and the BookmarkManager singleton
 * are swapped for the class's lifetime.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DecimalFormatSymbols;
import java.util.Iterator;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Core: the licence check stays in force, the parsing and formatting rules the jobs rest on, trigger commands,
 * and the launch arguments that preset a proxy and a site.
 */
class CoreJobsTest {

    /**
     * Because the field is static, JUnit creates this directory once for the class, and it serves
     * as user.home for every test here.
     */
    @TempDir
    static Path home;
    /**
     * The home property and bookmark manager that were in place before this class;
     * restoreConfigHome puts them back.
     */
    static String savedHome;
    static BookmarkManager savedManager;

    @BeforeAll
    static void freshConfigHome() throws Exception {
        // Both are saved before they are replaced, so restoreConfigHome can hand them back.
        savedHome = System.getProperty("user.home");
        savedManager = BookmarkManager.getInstance();
        System.setProperty("user.home", home.toString());
        // The config home is set up after user.home points at the temp directory, so it lands
        // there; the write below only succeeds if the folder it creates exists.
        AppPaths.initConfigHome(null);
        // An empty bookmarks list, so the new manager starts with no sites and countNamed sees
        // only the sites the tests add.
        Files.write(home.resolve(".crossftp/sites.xml"),
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<bookmarks version=\"1\">\n</bookmarks>\n".getBytes(StandardCharsets.UTF_8));
        // create builds a new manager, and loadBookmarks must report success on the empty file
        // before initTree is called.
        BookmarkManager m = BookmarkManager.create();
        assertTrue(m.loadBookmarks());
        m.initTree();
    }

    @AfterAll
    static void restoreConfigHome() throws Exception {
        // Hands the saved home and manager to the helper shared with SitesJobsTest.
        SitesJobsTest.restore(savedHome, savedManager);
    }

    /** name|email, type, expiry and a 16-byte signature: the layout of a key, here always with a forged signature. */
    static String key(String payload, int type, long expiry, String signatureHex) {
        // The 88 bytes hold the payload from offset 0, the type in byte 63, the expiry big-endian
        // in bytes 64 to 71 and the signature in 72 to 87. A payload must fit in 63 bytes or the
        // type overwrites its last byte. Hex encoding turns the 88 bytes into 176 characters.
        byte[] k = new byte[88];
        byte[] p = payload.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(p, 0, k, 0, p.length);
        k[63] = (byte) type;
        for (int i = 0; i < 8; i++) {
            // A shift of 56 for i = 0 puts the most significant byte first, so Long.MAX_VALUE
            // gives 0x7F followed by seven 0xFF bytes.
            k[64 + i] = (byte) (expiry >>> (56 - 8 * i));
        }
        System.arraycopy(DialogUtil.fromHex(signatureHex), 0, k, 72, 16);
        return DialogUtil.toHex(k);
    }

    @Test
    void licenceCheckRefusesMalformedKeysAndKeysWithAWrongSignature() {
        // Every refused key must leave this shared flag false; FilesJobsTest sets it true only
        // inside a try and resets it in finally.
        boolean before = AppContext.getInstance().registered;
        assertFalse(before, "the program runs as the free edition");
        // The MD5 hex of a fixed word fills the 16 signature bytes, so these keys have the right
        // length and layout.
        String forged = LicenseKeyValidator.md5("forged");
        // Thirty days in milliseconds is 30 × 24 × 3600 × 1000 = 2 592 000 000, which is above the
        // int maximum of 2147483647, so 30L makes the product a long.
        long in30Days = System.currentTimeMillis() + 30L * 24 * 3600 * 1000;
        String[] refused = {
            null, "", "not a hex key at all", "ABCDEF0123",                        // malformed
            key("nobody-without-separator", 1, Long.MAX_VALUE, forged),             // no name|email
            key("Jane Doe|jane@example.test", 1, Long.MAX_VALUE, forged),          // single licence, forged
            key("Jane Doe|jane@example.test", 0, in30Days, forged),                // evaluation, forged
            key("Site|admin@example.test", 2, Long.MAX_VALUE, forged),             // site licence, forged
            key("Jane Doe|jane@example.test", 1, Long.MAX_VALUE, "00000000000000000000000000000000"),
        };
        for (String k : refused) {
            // The result and the shared flag are both checked after each key, so a refused key
            // that still changed the flag fails here too.
            assertFalse(LicenseKeyValidator.validateKey(k), "accepted " + k);
            assertFalse(AppContext.getInstance().registered, "registered by " + k);
        }
    }

    @Test
    void dateParserReadsOptionAndSiteValuesWithTheirDefaults() {
        // parseOrDefault trims, so " 42 " reads as 42, while null or "4x" fall back to the given
        // default.
        assertEquals(42, DateParser.parseOrDefault(" 42 ", 0));
        assertEquals(21, DateParser.parseOrDefault(null, 21));
        assertEquals(21, DateParser.parseOrDefault("4x", 21));
        // 9000000000 exceeds the int range of 2147483647 and needs parseLong.
        assertEquals(9000000000L, DateParser.parseLong("9000000000", 0));
        // 40000 lies above Short.MAX_VALUE (32767), so parseShort returns the default 3 rather
        // than a wrapped value.
        assertEquals((short) 3, DateParser.parseShort("40000", (short) 3));
        // parseBoolean accepts "T", "F" and a trimmed "true"; an unknown word such as "yes"
        // returns the default unchanged.
        assertTrue(DateParser.parseBoolean("T", false));
        assertTrue(DateParser.parseBoolean(" true ", false));
        assertFalse(DateParser.parseBoolean("F", true));
        assertTrue(DateParser.parseBoolean("yes", true), "an unknown word keeps the default");
        assertFalse(DateParser.parseBoolean(null, false));
        // Both strings name the same instant: 14:30 at offset +02:00 is 12:30 UTC, so parse must
        // apply the offset to give equal millisecond values.
        assertEquals(1272717000000L, DateParser.parse("2010-05-01T12:30:00.000Z").getTime());
        assertEquals(1272717000000L, DateParser.parse("2010-05-01T14:30:00+02:00").getTime());
        assertEquals("x", DateParser.valueOr((String) null, "x"));
        assertTrue(DateParser.isAbsolutePath("/pub"));
        assertFalse(DateParser.isAbsolutePath("pub/x"));
        // 64 hex characters in mixed case count as canonical; the next line drops the last
        // character, and 63 characters are refused.
        assertTrue(DateParser.isCanonicalId("0123456789abcdef0123456789abcdef0123456789abcdef0123456789ABCDEF"));
        assertFalse(DateParser.isCanonicalId("0123456789abcdef0123456789abcdef0123456789abcdef0123456789ABCDE"));
    }

    @Test
    void dialogUtilFormatsSizesDurationsAndStoresOptionMatrices() {
        // Three rows of four single digits. joinDigits concatenates them row by row into 12
        // characters, and splitDigits with width 4 cuts those back into the same three rows.
        int[][] rules = {{1, 2, 3, 4}, {5, 4, 3, 2}, {0, 1, 0, 1}};
        String joined = DialogUtil.joinDigits(rules);
        assertEquals("123454320101", joined);
        assertArrayEquals(rules, DialogUtil.splitDigits(joined, 4));

        // The decimal separator comes from the default locale, so the expected strings are built
        // with it rather than with a fixed dot.
        char dot = new DecimalFormatSymbols().getDecimalSeparator();
        // Sizes below 1024 are shown in bytes, and larger ones are divided down. For example, 1536
        // / 1024 = 1.5 gives "1.5k", and 5 × 1048576 gives "5.0M".
        assertEquals("0b", DialogUtil.formatByteSize(0));
        assertEquals("1023b", DialogUtil.formatByteSize(1023));
        assertEquals("1" + dot + "0k", DialogUtil.formatByteSize(1024));
        assertEquals("1" + dot + "5k", DialogUtil.formatByteSize(1536));
        assertEquals("5" + dot + "0M", DialogUtil.formatByteSize(5L * 1048576));
        assertEquals("3" + dot + "0G", DialogUtil.formatByteSize(3L * 1073741824));

        // 3661 s is 1 h + 1 min + 1 s, and 59.6 s rounds up to a whole minute. 1001 hours does not
        // fit the hh field and prints as question marks.
        assertEquals("01:01:01", DialogUtil.formatDuration(3661));
        assertEquals("00:01:00", DialogUtil.formatDuration(59.6));
        assertEquals("??:??:??", DialogUtil.formatDuration(1001.0 * 3600));

        // toHex writes two upper-case digits per byte, leading zeros included, and fromHex also
        // reads lower case.
        assertEquals("00AB7F", DialogUtil.toHex(new byte[] {0, (byte) 0xAB, 0x7F}));
        assertArrayEquals(new byte[] {0, (byte) 0xAB, 0x7F}, DialogUtil.fromHex("00ab7f"));
        // 7 is padded to the width of 120, which is three digits.
        assertEquals("007", DialogUtil.padNumber(7, 120));
    }

    @Test
    void triggerCommandKeepsQuotedArgumentsAndFillsInTheFile(@TempDir Path dir) throws Exception {
        // The space in the name checks that the file survives as one argument.
        Path file = dir.resolve("report 1.txt");
        Files.write(file, new byte[] {1});
        FileEntry entry = FileEntry.fromFile(file.toFile());
        // Doubled quotes inside the quoted -c argument reach the shell as quote marks. As a
        // result, %filename (the bare name) and %file (the canonical path) each stay one printf
        // argument despite the space.
        assertTrue(DialogUtil.runCommand("/bin/sh -c \"printf '[%s][%s]' \"\"%filename\"\" \"\"%file\"\" > out.txt\"",
                dir.toFile(), new FileEntry[] {entry}));
        Path out = dir.resolve("out.txt");
        // runCommand can return before the command has written its output, so this waits up to 100
        // × 100 ms for out.txt to be non-empty.
        for (int i = 0; i < 100 && (!Files.exists(out) || Files.size(out) == 0); i++) {
            Thread.sleep(100);
        }
        assertEquals("[report 1.txt][" + file.toFile().getCanonicalPath() + "]",
                new String(Files.readAllBytes(out), StandardCharsets.UTF_8));
        // A program that cannot be started makes runCommand return false.
        assertFalse(DialogUtil.runCommand("/no/such/program %file", dir.toFile(), new FileEntry[] {entry}));
    }

    @Test
    void launchArgumentsAddAProxyAndASiteOnlyOnce() {
        // GlobalOption is a shared singleton, so the default proxy and the update flag are saved
        // here and put back in finally.
        GlobalOption options = GlobalOption.getInstance();
        String defaultProxy = options.getDefaultProxy();
        boolean checkUpdate = options.isCheckUpdate();
        try {
            LaunchSettings ls = preset("from launch");
            // applySettings turns the preset's strings into a proxy named "_proxy_", which becomes
            // the default, and a bookmarked site held in siteRecord. Port "1080" is parsed to
            // 1080, and "socks5" maps to proxy type 4.
            ls.applySettings();
            ProxyEntry proxy = options.getProxyByName("_proxy_");
            assertNotNull(proxy);
            assertEquals("_proxy_", options.getDefaultProxy());
            assertEquals("127.0.0.1", proxy.getHost());
            assertEquals(1080, proxy.getPort());
            assertEquals(4, proxy.getProxyType(), "socks5");
            assertEquals("pu", proxy.getUser());
            assertEquals(checkUpdate, options.isCheckUpdate(), "the update check is left as it is");

            FtpSite site = ls.siteRecord;
            assertNotNull(site);
            assertEquals("127.0.0.1", site.getHost());
            assertEquals(2121, site.getPort());
            assertEquals("bob", site.getUserName());
            assertFalse(site.isAnonymous());
            assertEquals("from launch", site.getComment());
            // The site is registered in AppContext under its id as the very same object.
            assertSame(site, AppContext.getInstance().getSite(site.getSiteId()));
            assertEquals(1, countNamed("Preset"));

            // A second preset with the same name must reuse the site rather than add a second
            // "Preset". Its description is ignored because the comment is already set.
            LaunchSettings again = preset("another text");
            again.applySettings();
            assertSame(site, again.siteRecord, "the same site is found again");
            assertEquals(1, countNamed("Preset"));
            assertEquals("from launch", site.getComment(), "a description only fills an empty comment");

            // No port is given, so the anonymous site gets the default 21.
            LaunchSettings anonymous = new LaunchSettings();
            anonymous.siteName = "Mirror";
            anonymous.siteHost = "127.0.0.2";
            anonymous.authType = "anonymous";
            anonymous.applySettings();
            assertTrue(anonymous.siteRecord.isAnonymous());
            assertEquals(21, anonymous.siteRecord.getPort());
        } finally {
            // Every proxy named "_proxy_" is removed through the iterator, so the list can be
            // changed while it is walked.
            for (Iterator<?> i = options.getProxies().iterator(); i.hasNext();) {
                if ("_proxy_".equals(((ProxyEntry) i.next()).getName())) {
                    i.remove();
                }
            }
            options.setDefaultProxy(defaultProxy);
            options.setCheckUpdate(checkUpdate);
        }
    }

    @Test
    void clearCacheForgetsTheSessionPasswordsAndOverwriteRulesAndKeepsTheRest() throws Exception {
        BookmarkManager bm = BookmarkManager.getInstance();
        // named and siteNode come from SitesJobsTest. kept's id is typed's id plus "1", so the two
        // sites have distinct ids.
        FtpSite typed = SitesJobsTest.named("Typed");
        typed.setPath("/docs");
        FtpSite kept = SitesJobsTest.named("Kept");
        kept.setSiteId(typed.getSiteId() + "1");
        // kept gets its password before it is added and typed only afterwards, and clearing must
        // tell these two apart.
        kept.setRawPassword("saved");
        bm.addSite(SitesJobsTest.siteNode(bm), typed);
        bm.addSite(SitesJobsTest.siteNode(bm), kept);
        typed.setRawPassword("typed"); // the password prompt without "Save password"
        // The overwrite option is set on a site and on the local site, and both must fall back to
        // 0.
        typed.setOverwriteOption(1); // "Overwrite All" in the overwrite prompt
        LocalSite.getLocalSite().setOverwriteOption(2);

        // Tools > Clear Cache..., OK with the boxes as they come
        SwingUtilities.invokeAndWait(() -> SitesJobsTest.click(new ClearSessionCacheDialog(null), "OK"));

        assertEquals("", typed.getRawPassword());
        assertEquals("saved", kept.getRawPassword());
        assertEquals(0, typed.getOverwriteOption());
        assertEquals(0, LocalSite.getLocalSite().getOverwriteOption());
        assertEquals("/docs", typed.getPath(), "the remote path stays");
    }

    /**
     * Builds launch settings for a password site named "Preset" that uses a SOCKS5 proxy; only the
     * description differs between calls.
     */
    static LaunchSettings preset(String description) {
        LaunchSettings ls = new LaunchSettings();
        ls.proxyServer = "127.0.0.1";
        ls.proxyPort = "1080";
        ls.protocol = "socks5";
        ls.proxyUser = "pu";
        ls.siteName = "Preset";
        ls.siteHost = "127.0.0.1";
        ls.sitePort = "2121";
        ls.authType = "password";
        ls.authUser = "bob";
        ls.siteDescription = description;
        return ls;
    }

    /**
     * Counts the bookmarked sites whose name is exactly this one, across all sites the manager
     * holds.
     */
    static int countNamed(String name) {
        int n = 0;
        for (Object o : BookmarkManager.getInstance().getAllSites()) {
            if (name.equals(((SiteSettings) o).getName())) {
                n++;
            }
        }
        return n;
    }
}
