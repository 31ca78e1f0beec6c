/*
 * Locates the per-user configuration directory and derives the files and folders kept in it,
 * creating defaults on first access. getConfigHome lazily runs initConfigHome, and every file and
 * folder getter goes through it, so no explicit setup call is needed. A null config home makes
 * those getters return null. initApplication is the startup sequence: it loads options, then
 * locale, look and feel, key map, bookmarks, customizations and settings in that order, and
 * rethrows any failure after printing its message.
 */
package unnamed;

import crossftp.ui.MainFrameWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.util.Locale;
import java.util.Properties;

import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

public final class AppPaths {
	
	/**
	 * Cached subdirectories, set on first request and reused afterwards even if creating them
	 * failed.
	 */
	private static File faviconDir;
	private static File reportsDir;
	private static File configHome;
	
	public static File homeDir;
	public static File userDir;
	
	/**
	 * A .crossftp folder that already exists in the working directory wins, and homeDir is then
	 * left null. Otherwise .crossftp under user.home is used and created when missing.
	 */
	public static void initConfigHome(File home) {
		homeDir=null;

		String dir=System.getProperty("user.dir");
		File workDir =new File(dir);
		if(homeDir==null) {
			File appDir = new File(workDir,".crossftp");
			if (appDir.exists()) {
				System.out.println("Use the user's application directory as the config home.");
				configHome = AppPaths.ensureDirectory(appDir);
				return;
			}
		}
		
		if(homeDir==null){
			String homeName = System.getProperty("user.home");
			homeDir = new File(homeName);
		}
		
		if(homeDir==null){
			System.err.println("Please define user.home environment to specify home directory.");
		}
		File appDir = new File(homeDir, ".crossftp");
		configHome = AppPaths.ensureDirectory(appDir);
	}

	/**
	 * Creates a missing directory together with its parents, but only reports creation failure or
	 * lack of write access on standard error. The same File is returned either way, and null is
	 * returned only for null input.
	 */
	public static File ensureDirectory(File dir) {
		if (dir == null) {
			return null;
		}
		if (!dir.isDirectory()) {
			dir.mkdirs();
			if (!dir.isDirectory()) {
				System.err.println("Unable to create directory " + dir);
			}
		}
		if (!dir.canWrite()) {
			System.err.println("The directory " + dir + " is not writable");
		}
		return dir;
	}
	
	public static void initApplication(){
		try {
			if (MainFrameWindow.showStatus) {
				StatusDisplay.getInstance().setStatus("Load options...");
			}

			// Settings are loaded before the locale, look and feel and key map are applied,
			// because all three read their values from them.
			GlobalOption.getInstance().loadSettings();
			GlobalOption option = GlobalOption.getInstance();

			Locale.setDefault(new Locale(option.getLanguage2(), option
					.getCountry2()));

			try {
				if (DesktopOpener.isLinux()) {
					UIManager.installLookAndFeel("Plastic",
							"com.jgoodies.looks.plastic.PlasticLookAndFeel");
					UIManager.installLookAndFeel("Plastic 3D",
							"com.jgoodies.looks.plastic.Plastic3DLookAndFeel");
					UIManager.installLookAndFeel("Plastic XP",
							"com.jgoodies.looks.plastic.PlasticXPLookAndFeel");
				}
				// If the configured look and feel fails, the system one is tried, then Metal; if
				// all three fail, the last error is printed and startup goes on.
				UIManager.setLookAndFeel(option.getLookAndFeelClassName());
			} catch (Exception e) {
				// force to use the default L&F
				System.out.println("Error loading L&F: " + e);
				try {
					UIManager.setLookAndFeel(UIManager
							.getSystemLookAndFeelClassName());
				} catch (Exception e1) {
					try {
						UIManager.setLookAndFeel(new MetalLookAndFeel());
					} catch (Exception e2) {
						System.out.println(e2.getMessage());
					}
				}
			}
			{
				String keymapProfile = option.getKeymapProfile();
				KeymapProfiles.apply(keymapProfile);
			}

			if (MainFrameWindow.showStatus) {
				StatusDisplay.getInstance().setStatus(
						"Load sites profile...");
			}
			BookmarkManager manager = BookmarkManager.getInstance();

			// Failing to load bookmarks aborts startup with a RuntimeException before the tree is
			// built.
			if (!manager.loadBookmarks()) {

				System.out.println("Failed to load sites");
				throw new RuntimeException("Failed to load sites");
			}

			manager.initTree();

			if (MainFrameWindow.showStatus) {
				StatusDisplay.getInstance().setStatus("Load customizations...");
			}

			Customizations.load();

			AppSettings.load();

		} catch (Exception ex) {
			System.out.println(ex.getMessage());
			throw ex;
		}

	}

	/**
	 * Get a file where the certificates are stored.
	 * 
	 * @param cacert
	 *            True if the requested file is the CA certificates truststore
	 *            file.
	 */
	public static File getCertsFile(final boolean cacert) {
		// On first request the file is created and filled with an empty JKS keystore whose
		// password is the application name. Any error is printed and the file, possibly empty, is
		// still returned.
		File appDir = AppPaths.getConfigHome();
		// make certificates file if it's not existed
		String filename = cacert ? "cacerts" : "clientcerts";
		if (appDir != null) {
			File ret = new File(appDir, filename);
			if (!ret.exists()) {
				try {
					ret.createNewFile();
					KeyStore ks = KeyStore.getInstance("JKS");
					ks.load(null, GlobalOption.getInstance().getAppName()
							.toCharArray());
					ks.store(new FileOutputStream(ret), GlobalOption
							.getInstance().getAppName().toCharArray());
				} catch (Exception ioe) {
					System.out.println(ioe);
				}
			}

			return ret;
		} else {
			return null;
		}
	}

	/**
	 * Get the configuration file for logging.
	 */
	public static File getLoggingConfigFile() {
		File appDir = AppPaths.getConfigHome();
		if (appDir != null) {
			File ret = new File(appDir, "logging.prop");
			// The default logging setup is written only when the file is missing, so later edits
			// survive. It sends INFO and above to up to five rotating files of 50000 bytes each,
			// named by the FileHandler pattern.
			if (!ret.exists()) {
				Properties props = new Properties();
				final PropertiesWrapper w = new PropertiesWrapper(props);
				w.put("handlers", "java.util.logging.FileHandler");
				w.put(".level", "INFO");
				w.put("java.util.logging.FileHandler.pattern",
						"%h/.crossftp/log%u.txt");
				w.put("java.util.logging.FileHandler.count", "5");
				w.put("java.util.logging.FileHandler.limit", "50000");
				w.put("java.util.logging.FileHandler.formatter",
						"java.util.logging.SimpleFormatter");

				String comment = "CrossFTP Log Configuration, see JDK1.4 logger properties for help";
				LogConfigWriter.writeConfig(w, ret, comment);
			}
			return ret;
		} else {
			return null;
		}
	}

	public static FileEntry getHtmlTemplate() {
		File appDir = AppPaths.getConfigHome();
		FileEntry template = null;
		if (appDir != null) {
			template = FileEntry.fromFile(new File(AppPaths.getConfigHome(),
					"html.template"));
			if (template == null) {
				return null;
			}
			// The bundled template is copied byte by byte only when createNewFile succeeds. An I/O
			// error keeps whatever was already written, and the entry is returned anyway.
			if (!template.exists2()) {
				InputStream in = null;
				OutputStream out = null;
				try {
					if (template.createNewFile()) {
						out = template.openOutputStream();
						in = template.getClass().getClassLoader()
								.getResourceAsStream(
										"resources/html.template");

						if (in != null && out != null) {
							int i;
							while ((i = in.read()) != -1) {
								out.write(i);
							}
						}
					}
				} catch (IOException e) {
					// the template is returned as it is
				} finally {
					try {
						if (in != null) {
							in.close();
						}
					} catch (IOException ignored) {
					}
					try {
						if (out != null) {
							out.close();
						}
					} catch (IOException ignored) {
					}
				}
			}
			return template;
		} else {
			return template;
		}
	}

	public static File getFaviconDir() {
		if (faviconDir == null) {
			File appDir = AppPaths.getConfigHome();
			if (appDir == null) {
				return null;
			}
			faviconDir = ensureDirectory(new File(appDir, "favicon"));
		}
		return faviconDir;
	}

	public static File getReportsDir() {
		if (reportsDir == null) {
			File appDir = AppPaths.getConfigHome();
			if (appDir == null) {
				return null;
			}
			reportsDir = ensureDirectory(new File(appDir, "reports"));
		}
		return reportsDir;
	}
	
	/**
	 * Get the configuration home, initializing it if it's not set.
	 */
	public static File getConfigHome() {
		// initConfigHome runs on the first call only, while configHome is still null.
		if (configHome == null) {
			AppPaths.initConfigHome(null);
		}
		return configHome;
	}

}
