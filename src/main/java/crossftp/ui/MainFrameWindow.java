/*
 * Starts the program in a fixed order. Launch arguments are copied by reflection into a
 * LaunchSettings. The configuration home, the AppContext singleton, bookmarks, application paths
 * and the SSL socket factory are then set up on the main thread. Last, the whole window is built
 * on the Swing event thread. invokeAndWait keeps main blocked until that setup runnable has
 * finished, so an exception thrown there surfaces from main instead of being lost on the event
 * thread.
 */
package crossftp.ui;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Field;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import unnamed.AppContext;
import unnamed.AppPaths;
import unnamed.BookmarkManager;
import unnamed.BookmarkSyncDialog;
import unnamed.DesktopOpener;
import unnamed.FtpFile;
import unnamed.FtpSession;
import unnamed.GlobalOption;
import unnamed.IdentServerDialog;
import unnamed.JsseSocketFactory;
import unnamed.LaunchSettings;
import unnamed.MacApplicationHandler;
import unnamed.MainFrame;
import unnamed.Shutdown;
import unnamed.StatusDisplay;
import unnamed.UpdateChecker;

/**
 * The start of the program: reads the launch arguments, loads the settings and opens the main window.
 * Arguments are NAME=VALUE pairs naming the public fields of LaunchSettings (mode=mini, siteHost=...,
 * proxyServer=...); an argument without '=' is a registration code to use instead of the saved one.
 */
public class MainFrameWindow {

    /**
     * When true, a status window shows "Starting..." while the context loads, and it is closed
     * once the frame is visible.
     */
    public static boolean showStatus = false;

    public static void main(String[] args) throws Exception {
        final LaunchSettings settings = new LaunchSettings();
        for (String arg : args) {
            // Only the first '=' splits the argument, so "proxyServer=a=b" sets the field
            // proxyServer to "a=b". A later argument for the same field overwrites an earlier one,
            // and the last bare argument wins as registration code.
            int eq = arg.indexOf('=');
            if (eq < 0) {
                AppContext.overrideRegisterCode = arg;
                continue;
            }
            try {
                // Class.getField finds public fields only. Leading dashes are stripped first, so
                // "--mode=mini" and "mode=mini" both set the field mode.
                Field field = LaunchSettings.class.getField(arg.substring(0, eq).replaceFirst("^-+", ""));
                field.set(settings, arg.substring(eq + 1));
            } catch (NoSuchFieldException e) {
                System.err.println("Unknown launch argument skipped: " + arg); // printed like the start's other problems (L&F)
            }
        }

        AppPaths.initConfigHome(null);
        if (showStatus) {
            StatusDisplay.getInstance().setStatus("Starting...");
        }
        AppContext.getInstance();
        BookmarkManager.create();
        AppPaths.initApplication();
        GlobalOption.getInstance().setSslInterface(new JsseSocketFactory());
        AppContext.getInstance().setRunning(true); // before the MainFrame starts the queue's worker threads

        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                JFrame frame = new JFrame();
                Container contentPane = frame.getContentPane();
                MainFrame mainFrame = new MainFrame(frame, contentPane, settings);
                mainFrame.refreshTabs();
                frame.setLocationRelativeTo(null);
                frame.setVisible(true);
                if (showStatus) {
                    StatusDisplay.getInstance().close();
                }
                Shutdown.setActive(true);
                if (DesktopOpener.isMac()) {
                    new MacApplicationHandler(mainFrame);
                }
                // A site given on the launch line opens as an extra panel at its root folder "/".
                if (settings.siteRecord != null) {
                    mainFrame.addPanel(true, false, FtpFile.forSite(settings.siteRecord, "/"), null, true);
                }
                IdentServerDialog.restartIdentServer();
                // Fires on the event thread every 1000 ms for the rest of the run, since the Timer
                // is started without being kept anywhere that could stop it.
                new Timer(1000, new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        FtpSession.cleanupIdleSessions();
                    }
                }).start();
                BookmarkSyncDialog.retrieveBookmarksOnStart();
                AppContext.getInstance().getQueuePanel().scanForQueuesToRestore(false);
                if (GlobalOption.getInstance().isCheckUpdate()) {
                    new UpdateChecker(false).start();
                }
            }
        });
    }
}
