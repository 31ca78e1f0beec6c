/*
 * Runs the program's start in a separate JVM, twice in the same user.home, and checks the dialogs
 * it shows and the main window it builds. start builds a java command with the test class path and
 * the Child class, collects the child's combined output, and parses "@@event " lines into events
 * and other "@@key=value" lines into facts. Child starts a daemon thread that answers every
 * showing dialog on the event thread, calls MainFrameWindow.main, waits, prints facts about the
 * frame and the recorded events, then halts. The test starts an HTTP server on a free port, passes
 * its URL as crossftp.home, and stops the server in finally.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import crossftp.ui.MainFrameWindow;
import licence.LicenseServerStandIn;
import resources.bundle.StringUtil;
import resources.images.ImageLoader;

/**
 * The start: the program is started as crossftp.ui.MainFrameWindow.main does, in a JVM of its own (a fresh
 * user.home, the vendor site pointed at the licence-server stand-in on 127.0.0.1), twice in the same home.
 * The child answers the modal dialogs as a user would and reports what it saw and the main window it got.
 */
class StartTest {

    /**
     * The start of the message expected once the evaluation is chosen.
     */
    static final String FAILED = "Failed to retrieve the evaluation license";

    @Test
    void startsAsTheFreeEditionAfterTheLicenceDialogsAndStartsAgainWithoutThem(@TempDir Path dir) throws Exception {
        // The URL is built from the port the server actually bound, and it doubles as the home
        // page that the child must report.
        HttpServer standIn = LicenseServerStandIn.start(TestServers.freePort());
        try {
            String homePage = "http://127.0.0.1:" + standIn.getAddress().getPort() + "/";
            File home = dir.resolve("home").toFile();

            Start first = start(dir, homePage);
            // The first start must show exactly three dialogs, in order: agreement, chooser, then
            // the failure message.
            assertEquals(3, first.events.size(), first.toString());
            assertEquals("licence agreement", first.events.get(0), first.toString());
            assertEquals("product chooser", first.events.get(1), first.toString());
            assertTrue(first.events.get(2).startsWith("message: " + FAILED), first.toString());
            assertMainWindowUp(first, homePage);
            Properties options = new Properties();
            try (InputStream in = new FileInputStream(new File(home, ".crossftp/options.prop"))) {
                options.load(in);
            }
            // Clicking Agree must have saved agreeEula as T in options.prop.
            assertEquals("T", options.getProperty("agreeEula"));
            assertTrue(Long.parseLong(options.getProperty("registerRetrieveTime", "0")) > 0,
                    "the stand-in answered the evaluation request (a failed connection saves no time)");
            assertTrue(new File(home, ".crossftp/sites.xml").isFile());

            // second start, with a well-formed registration code whose signature is wrong: still the free edition;
            // an unknown launch argument is reported and skipped
            String forged = CoreJobsTest.key("Jane Doe|jane@example.test", 1, Long.MAX_VALUE, LicenseKeyValidator.md5("forged"));
            Start second = start(dir, homePage, forged, "foo=bar");
            assertEquals(2, second.events.size(), second.toString());
            assertEquals("product chooser", second.events.get(0), second.toString());
            assertTrue(second.events.get(1).startsWith("message: " + FAILED), second.toString());
            assertMainWindowUp(second, homePage);
            assertTrue(second.output.contains("Unknown launch argument skipped: foo=bar"), second.toString());
        } finally {
            standIn.stop(0);
        }
    }

    /**
     * Checks the facts printed by Child.report: the home page URL, a showing frame, local and
     * remote panes, menus from File to Help under their translated names, an unregistered edition,
     * the look and feel named in the options, and a title without the version or evaluation tags.
     */
    static void assertMainWindowUp(Start s, String homePage) {
        Map<String, String> f = s.facts;
        assertEquals(homePage, f.get("homepage"), s.toString());
        assertEquals("true", f.get("frame.showing"), s.toString());
        assertEquals("FileChooserPanel true", f.get("left"), "local pane on the left: " + s);
        assertEquals("FileBrowserPanel true", f.get("right"), "remote pane on the right: " + s);
        assertTrue(f.get("menus").startsWith(StringUtil.tran("File") + ","), s.toString());
        assertTrue(f.get("menus").endsWith("," + StringUtil.tran("Help")), s.toString());
        assertEquals("false", f.get("registered"), s.toString());
        assertEquals(f.get("laf.option"), f.get("laf"), "the look and feel of the options (on Linux Plastic) is loaded: " + s);
        assertFalse(f.get("title").contains(AppContext.versionTag) || f.get("title").contains(AppContext.evaluationTag), s.toString());
    }

    // ---------------------------------------------------------------- the child JVM

    static final class Start {
        /**
         * Events are kept in the order the child recorded them, and facts in the order they were
         * printed; toString serves as the failure message.
         */
        final List<String> events = new ArrayList<>();
        final Map<String, String> facts = new LinkedHashMap<>();
        String output;

        public String toString() {
            return "events " + events + ", facts " + facts + "\n--- output of the program ---\n" + output;
        }
    }

    static Start start(Path dir, String homePage, String... args) throws Exception {
        File work = dir.resolve("work").toFile();
        work.mkdirs();
        // Both starts share dir/home as user.home, so the second sees the first start's options
        // and sites. The exports flag opens sun.awt.shell to the child's unnamed module.
        List<String> cmd = new ArrayList<>(Arrays.asList(
                Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "--add-exports", "java.desktop/sun.awt.shell=ALL-UNNAMED",
                "-Duser.home=" + dir.resolve("home"), "-Dcrossftp.home=" + homePage,
                "-cp", classPath(), Child.class.getName()));
        cmd.addAll(Arrays.asList(args));
        // Standard error is merged into the same stream, so stack traces land in output.
        Process p = new ProcessBuilder(cmd).directory(work).redirectErrorStream(true).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reading on a separate thread keeps the child from blocking on a full output pipe while
        // this thread waits.
        Thread pump = new Thread(() -> {
            try (InputStream in = p.getInputStream()) {
                in.transferTo(out);
            } catch (Exception ignored) {
                // the process ended
            }
        });
        pump.start();
        // The child gets 150 s before it is killed, and the pump then gets 5 s to finish.
        if (!p.waitFor(150, TimeUnit.SECONDS)) {
            p.destroyForcibly();
        }
        pump.join(5000);
        Start s = new Start();
        s.output = out.toString(StandardCharsets.UTF_8.name());
        // "@@event " is 8 characters long. A fact's key runs from after "@@" to the first "=", so
        // its value may itself contain "=".
        for (String line : s.output.split("\n")) {
            if (line.startsWith("@@event ")) {
                s.events.add(line.substring(8));
            } else if (line.startsWith("@@") && line.contains("=")) {
                s.facts.put(line.substring(2, line.indexOf('=')), line.substring(line.indexOf('=') + 1));
            }
        }
        return s;
    }

    /** The test class path, also when the runner loads the tests through a class loader of its own. */
    static String classPath() throws Exception {
        // The set starts with java.class.path, then adds the URLs of every URLClassLoader up the
        // parent chain; LinkedHashSet drops duplicates and keeps the order.
        Set<String> cp = new LinkedHashSet<>(Arrays.asList(System.getProperty("java.class.path").split(File.pathSeparator)));
        for (ClassLoader l = StartTest.class.getClassLoader(); l != null; l = l.getParent()) {
            if (l instanceof URLClassLoader) {
                for (URL u : ((URLClassLoader) l).getURLs()) {
                    // Going through toURI turns escaped characters such as %20 back into a plain
                    // file path.
                    cp.add(Paths.get(u.toURI()).toString());
                }
            }
        }
        return String.join(File.pathSeparator, cp);
    }

    /** Runs in the child JVM: starts the program, answers its dialogs, reports the main window. */
    public static final class Child {
        /**
         * Written by the dialog thread and read by main, so both sides synchronize on the list.
         */
        static final List<String> events = new ArrayList<>();

        public static void main(String[] args) throws Exception {
            // Made a daemon so it never keeps the JVM alive on its own.
            Thread user = new Thread(Child::answerDialogs);
            user.setDaemon(true);
            user.start();
            try {
                MainFrameWindow.main(args);
                // Dialogs that appear after main returns are still answered during this pause.
                Thread.sleep(1500); // dialogs that come up after the window
                SwingUtilities.invokeAndWait(Child::report);
            } catch (Throwable t) {
                System.out.println("@@error=" + t);
                t.printStackTrace(System.out);
            }
            synchronized (events) {
                for (String e : events) {
                    System.out.println("@@event " + e);
                }
            }
            System.out.flush();
            // halt ends the JVM at once, even though the event thread and other non-daemon threads
            // are still running, and it runs no shutdown hooks.
            Runtime.getRuntime().halt(0);
        }

        /**
         * Runs on the event thread through invokeAndWait; frame may be null, so the frame facts
         * then read false or null and the menu list is empty.
         */
        static void report() {
            AppContext app = AppContext.getInstance();
            JFrame frame = app.getFrame();
            System.out.println("@@homepage=" + ImageLoader.HOME_PAGE);
            System.out.println("@@frame.showing=" + (frame != null && frame.isShowing()));
            System.out.println("@@title=" + (frame == null ? null : frame.getTitle()));
            System.out.println("@@registered=" + app.registered);
            System.out.println("@@laf=" + javax.swing.UIManager.getLookAndFeel().getClass().getName());
            System.out.println("@@laf.option=" + GlobalOption.getInstance().getLookAndFeelClassName());
            System.out.println("@@left=" + describe(app.getLeftPanel()));
            System.out.println("@@right=" + describe(app.getRightPanel()));
            List<String> menus = new ArrayList<>();
            JMenuBar bar = frame == null ? null : frame.getJMenuBar();
            for (int i = 0; bar != null && i < bar.getMenuCount(); i++) {
                menus.add(bar.getMenu(i).getText());
            }
            System.out.println("@@menus=" + String.join(",", menus));
        }

        static String describe(Component c) {
            return c == null ? "none" : c.getClass().getSimpleName() + " " + c.isShowing();
        }

        /**
         * Polls every 200 ms, skips ProgressDialog, and answers each showing dialog on the event
         * thread. A failed answer is recorded as an event instead of stopping the loop.
         */
        static void answerDialogs() {
            while (true) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing() && !(w instanceof ProgressDialog)) {
                        try {
                            SwingUtilities.invokeAndWait(() -> answer((JDialog) w));
                        } catch (Exception e) {
                            record("driver failed: " + e);
                        }
                    }
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }

        /**
         * The isShowing check runs again because the dialog may have closed between the poll and
         * this call on the event thread.
         */
        static void answer(JDialog d) {
            if (!d.isShowing()) {
                return;
            }
            JOptionPane pane = SitesJobsTest.find(d, JOptionPane.class);
            // Dialogs are matched in order: agreement, product chooser, any JOptionPane, then
            // anything else. Anything else is recorded as unexpected and closed by its Cancel
            // button, or disposed when it has none.
            if (d instanceof LicenseDialog) {
                record("licence agreement");
                click(d, StringUtil.tran("Agree") + " >");
            } else if (d instanceof ProductChooserDialog) {
                record("product chooser");
                click(d, StringUtil.tran("Evaluate the Pro Edition"));
            } else if (pane != null) {
                record("message: " + pane.getMessage());
                // Setting the pane's value closes its dialog, as pressing OK would.
                pane.setValue(JOptionPane.OK_OPTION);
            } else {
                record("unexpected " + d.getClass().getSimpleName() + " \"" + d.getTitle() + "\"");
                AbstractButton cancel = SitesJobsTest.find(d, AbstractButton.class, StringUtil.tran("Cancel"));
                if (cancel != null) {
                    cancel.doClick();
                } else {
                    d.dispose();
                }
            }
        }

        /**
         * Unlike SitesJobsTest.click, a missing button is recorded as an event instead of failing,
         * so it shows up in the parent's events list.
         */
        static void click(Container c, String text) {
            AbstractButton b = SitesJobsTest.find(c, AbstractButton.class, text);
            if (b == null) {
                record("no button " + text);
            } else {
                b.doClick();
            }
        }

        static void record(String e) {
            synchronized (events) {
                events.add(e);
            }
        }
    }
}
