package unnamed;

import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Method;

import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Class to guess the current operating system, and control to open file items
 * using the operating system.
 * <p>
 * This class holds a hardcoded list of platforms, file managers and commands by which a
 * file item may be opened.
 */
public final class DesktopOpener {
  /**
   * Logger.
   */
  private static Log log = LogFactory.getLog(DesktopOpener.class);

  /**
   * Platform line separator, read once at class load.
   */
  public static final String lineSeparator = System.getProperty("line.separator");
  
  /**
   * Detected platform, one of the platform_ codes below.
   * 
   */
  private static int platform;
  
  /**
   * Minor Java version of the running virtual machine: 0 to 6 for java.version 1.0 to 1.6.
   * <p>
   * 4 when java.version is missing or empty, 6 when it is not recognised.
   * 
   */
  private static int javaVersion;  

  /**
   * Name of the platform's file manager, or null if there is none.
   * 
   */
  public static String fileManager;

  /**
   * Command template used to show a file item in the file manager; %p marks the file.
   */
  private static String fileManagerCommand;
  
  /**
   * Command template used to open a file item with its default application; %p marks
   * the file.
   */
  private static String openCommand;
  
  /**
   * Command template that wraps a launched command at %p, or null to run the command
   * as it is.
   */
  private static String launchTemplate;
  
  /**
   * A right click anywhere, or control plus left click on a Mac, counts as a context click.
   */
  public static boolean isContextClick(MouseEvent event){
    if(SwingUtilities.isRightMouseButton(event)) return true;
    if(isMac() && event.isControlDown() && SwingUtilities.isLeftMouseButton(event))
      return true;
    return false;
  } 
  
  /**
   * Windows 7 shares the Vista code, so it returns false here. Unrecognised Windows names map to
   * XP and return true.
   */
  public static boolean isWindowsPreVista() {
    if (platform == platform_win9x || platform == platform_winXP) return true;
    return false;
  }
  
  public static final boolean isLinux() {
    if (platform == platform_x86_linux) return true;
    return false;
  }
  
  /**
   * Unknown platforms, OS/2 and classic Mac return false.
   */
  public static final boolean isUnixOrMac() {
    if (platform == platform_x86_linux
        || platform == platform_solaris || platform == platform_aix
        || platform == platform_macunknown || platform == platform_macmodern
        ) return true;
    return false;
  }
  
  public static final boolean isWindows() {
    if (platform == platform_win9x || platform == platform_winXP
        || platform == platform_winVista
        ) return true;
    return false;
  }
  
  public static final boolean isMac() {
    if (platform == platform_macunknown
        || platform == platform_macmodern
        ) return true;
    return false;
  }
  
  /** The space key views the selected file, as in the Mac Finder. */
  public static boolean useSpaceForView() {
    return isMac();
  }

  public static final boolean isMacModern() {
    if (platform == platform_macmodern) return true;
    return false;
  }
  
  /**
   * Detect platform by inspecting system properties.
   * 
   */
  static {
    // Runs once at class load. A failure here, such as a null os.name, surfaces as
    // ExceptionInInitializerError and leaves the class unusable.
    String s;
    
    // Application and runtime description, built but not used
    String versionInfo = AppContext.getInstance().productName
      + " "
      + AppContext.getInstance().version 
      + " (Java " 
      + System.getProperty("java.vm.version")
      + "; "
      + System.getProperty("os.name")
      + " "
      + System.getProperty("os.version")
      + " "
      + System.getProperty("os.arch")
      + ")";
    
    //Get Java Version of Java VM
    if (
        (s = System.getProperty("java.version")) == null
            ||
            (s = s.trim()).equals("")
      ) {
      javaVersion = 4;
    } 
    else {
      //Priorities ordered from newest to oldest
      //6
      if (s.startsWith("1.6")) {
        javaVersion = 6;
      }
      //5
      else if (s.startsWith("1.5")) {
        javaVersion = 5;
      }
      //4
      else if (s.startsWith("1.4")) {
        javaVersion = 4;
      }
      //3
      else if (s.startsWith("1.3")) {
        javaVersion = 3;
      }
      //2
      else if (s.startsWith("1.2")) {
        javaVersion = 2;
      }
      //1
      else if (s.startsWith("1.1")) {
        javaVersion = 1;
      }
      //0
      else if (s.startsWith("1.0")) {
        javaVersion = 0;
      }
      //Unrecognized
      else {
        // Any version not starting with 1.0 to 1.6, such as "1.7" or "11", is treated as 6.
        javaVersion = 6;
      }
    }
    
    if(log.isDebugEnabled()) {
      log.debug("detected Java version value = " + javaVersion);
    }
    
    String os = System.getProperty("os.name");
    String osVersion = System.getProperty("os.version");
    
    // Windows platforms
    if (os.startsWith("Windows")) {
      // Set for every Windows variant before the narrower checks.
      fileManager = "Explorer"; // all explorer[.exe]-based
      if (
          os.startsWith("Windows 95")
              || os.startsWith("Windows 98")
              || os.startsWith("Windows Me")
      ) {
        platform = DesktopOpener.platform_win9x;
        fileManagerCommand = "start \"%p\""; 
        openCommand = "start \"%p\""; 
        launchTemplate = null;
      }
      else if(os.startsWith("Windows Vista") || os.startsWith("Windows 7")) {
        platform = DesktopOpener.platform_winVista;
        // The empty quoted title stops start from taking the quoted path as a window title.
        fileManagerCommand = "cmd /c start \"\" \"%p\"";
        openCommand = "cmd /c start \"\" \"%p\"";
        launchTemplate = "cmd /c %p";
      }
      else {
        // Every Windows name not matched above, including newer releases, is treated as XP.
        platform = DesktopOpener.platform_winXP;
        fileManagerCommand = "cmd /c start \"\" \"%p\"";
        openCommand = "cmd /c start \"\" \"%p\"";
        launchTemplate = "cmd /c %p";
      }
    }
    // Mac platforms
    else if (os.startsWith("Mac OS")) {
      if(
          osVersion.startsWith("7.") ||
          osVersion.startsWith("8.") ||
          osVersion.startsWith("9.")) {
        platform = DesktopOpener.platform_macclassic;
        fileManager = null;
        fileManagerCommand = null;
        openCommand = null;
        launchTemplate = null;
      } else if(
          osVersion.startsWith("10.5") ||
          osVersion.startsWith("10.6")) {
        platform = DesktopOpener.platform_macmodern;
        fileManager = "Finder";
        fileManagerCommand = "open -a Finder %p";
        openCommand = "open %p";
        launchTemplate = null;
      } else {
        platform = DesktopOpener.platform_macunknown;
        fileManager = "Finder";
        fileManagerCommand = "open -a Finder %p";
        openCommand = "open %p";
        launchTemplate = null;
      }
    }
    // OS/2 has no file manager commands
    else if (os.startsWith("OS/2")) {
      platform = DesktopOpener.platform_os2;
      fileManager = null;
      fileManagerCommand = null;
      openCommand = null;
      launchTemplate = "%p";
    }
    // Unix-like platforms
    else {
      if (os.startsWith("Linux")) {
        platform = DesktopOpener.platform_x86_linux;
      } else if (os.startsWith("Solaris") || os.startsWith("SunOS")) {
        platform = DesktopOpener.platform_solaris;
      } else if (os.startsWith("AIX")) {
        platform = DesktopOpener.platform_aix;
      } else {
        platform = DesktopOpener.platform_unknown;
      }

      String gnomeSession = null;
      String kdeSession = null;
      
      // Up to version 4 these names are read as system properties; from 5 on, as environment
      // variables. GNOME is checked before KDE, so a machine that has both uses Nautilus.
      if (javaVersion <= 4) {
        gnomeSession = System.getProperty("GNOME_DESKTOP_SESSION_ID");
        kdeSession = System.getProperty("KDE_FULL_SESSION");
      } 
      else {
        gnomeSession = System.getenv("GNOME_DESKTOP_SESSION_ID");
        kdeSession = System.getenv("KDE_FULL_SESSION");
      }
      // Nautilus-based platforms: GNOME session, or gnome-open can be run
      if ((gnomeSession != null && !gnomeSession.trim().equals("")) || 
          (DialogUtil.runProcess("gnome-open",null,null,null))) {
        fileManager = "Nautilus";
        fileManagerCommand = "gnome-open %p";
        openCommand = "gnome-open %p";
        launchTemplate = "%p";
      } 
      // Konqueror-based platforms: KDE session, or kfmclient can be run
      else if ((kdeSession != null && !kdeSession.trim().equals("")) || 
          (DialogUtil.runProcess("kfmclient",null,null,null))) {
        fileManager = "Konqueror";
        fileManagerCommand = "kfmclient exec %p";
        openCommand = "kfmclient exec %p";
        launchTemplate = null;
      } 
      // Default case.
      else {
        fileManager = null;
        fileManagerCommand = null;
        openCommand = null;
        launchTemplate = "%p";
      }//End default case UNIX
    }//End Unix-like platforms
  }
  
  /**
   * The working directory is always discarded before dispatch. Mac wraps the command in open -a,
   * Windows runs it directly, and others go through launchTemplate.
   */
  public static boolean launch(String cmd, String args, File wkHome, FileEntry[] eh) {
    // The escaped string is not kept
    if(cmd != null)
      cmd.replaceAll("\"", "\"\"");
    // Quote commands that contain spaces
    if(cmd != null && cmd.indexOf(" ") >= 0)
      cmd = "\"" + cmd + "\"";
    
    if(isMac()) {
      wkHome = null;
      return launchInMacApp(cmd,args,wkHome,eh);
    }
    if(isWindows()) {
      wkHome = null;
      return launchViaShell(cmd,args,wkHome,eh);
    }
    
    wkHome = null;
    return launchWithTemplate(cmd,args,wkHome,eh);
  }

  /**
   * Example: template "cmd /c %p" with cmd "prog" and args "x" runs "cmd /c prog x". Null args is
   * appended as the text "null".
   */
  public static boolean launchWithTemplate(String cmd, String args, File wkDir, FileEntry[] eh) {
    cmd = cmd + " " + args;
    String line = launchTemplate;
    if(line != null) { line.replaceAll("\"", "\"\""); }
    cmd = (line != null ? DialogUtil.replaceAll(line, "%p", cmd) : cmd);
    return DialogUtil.runCommand(cmd, wkDir, eh);
  }
  
  /**
   * Example: cmd "editor" with args "f.txt" becomes "open -a editor f.txt".
   */
  public static boolean launchInMacApp(String cmd, String args, File wkDir, FileEntry[] fa) {
    // Run the command and its arguments through "open -a"
    cmd = cmd + " " + args;
    String line = "open -a %p";
    cmd = DialogUtil.replaceAll(line, "%p", cmd);
    return DialogUtil.runCommand(cmd, wkDir, fa);
  }
  
  public static boolean launchViaShell(String cmd, String args, File wkDir, FileEntry[] fa) {
    return DialogUtil.runProcess(cmd,args,wkDir,fa);
  }
  /**
   * Open the file item using the operating system.
   * <p>
   * This method does not validate that the file item refers to a location that exists,
   * that is the caller's responsibility.
   * <p>
   * The details of how this is accomplished are operating system dependent.
   */
  public static boolean openFileItem(FileEntry ci,File wkDir) { 
    // ci must be non-null because its path is logged first.
    log.debug("Opening " + ci.getCanonicalPath());
    String cmd = openCommand;
    if(cmd == null) return false; // no open command known on this desktop
    if(cmd != null)
      cmd = cmd.replaceAll("\"", "\"\"");
    // The template's %p becomes %file, and the file item goes separately in the entry array.
    cmd = DialogUtil.replaceAll(cmd, "%p", "%file");    
    return DialogUtil.runCommand(cmd, null, new FileEntry[] {ci});
  }
  
  /**
   * Every failure, including finding no browser, returns silently. On Unix-like systems the first
   * listed browser that which finds is used.
   */
  public static void openUrl(String url) {
	    String cmd = url;
		String currentOS = System.getProperty("os.name");
		Class fileMgr;
		Method openURL;
		try {
			if(currentOS.startsWith("Mac OS")) {
		        // Reflection means the Apple class is needed only when running on a Mac.
		        fileMgr = Class.forName("com.apple.eio.FileManager");
		        openURL = fileMgr.getDeclaredMethod("openURL", new Class[] {String.class});
		        openURL.invoke(null, new Object[] {cmd});
		 	 } else if (currentOS.startsWith("Windows")) {
			    Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " + cmd);
			 } else {
			    String[] browsers = { "firefox", "opera", "konqueror", "epiphany", "mozilla", "netscape" };
			    String browser = null;
			    for (int count = 0; count < browsers.length && browser == null; count++)
			    	if (Runtime.getRuntime().exec(new String[] {"which", browsers[count]}).waitFor() == 0)
			    		browser = browsers[count];
			    if (browser == null)
			    	throw new Exception("Could not find web browser");
			    else
			    	Runtime.getRuntime().exec(new String[] {browser, cmd});
		 	}
		}
	    catch (Exception x) {
	      return;
	    }
	}
  
  /**
   * Remote or linked items are ignored, and a file is shown through its parent directory. Nothing
   * happens when no file manager command is known.
   */
  public static void openFileItemDirect(FileEntry item) {
	  if(item.isRemote() || item.isLinked())
		  return;
	  if(!item.isDirectory()) {
		  item = item.getParentFile();
	  }
	  String cmd = fileManagerCommand;
	  if(cmd == null) return;
	  if(cmd != null) { cmd = cmd.replaceAll("\"", "\"\""); }
	  cmd = DialogUtil.replaceAll(cmd, "%p", "%file");
	  DialogUtil.runCommand(cmd,null,new FileEntry[] {item});
  }

  /**
   * On a Mac, control plus left click is a context click, so it is excluded here.
   */
  public static boolean isPlainOpenClick(MouseEvent event) {
	    if((SwingUtilities.isLeftMouseButton(event))
	    && (isMac() 
	        ? !event.isControlDown()
	        : true
	    )) {
	      return true;
	    }
	    return false;
	  }
  
  /**
   * True only for the Vista code, which also covers Windows 7. Newer Windows names map to XP and
   * return false.
   */
  public final static boolean isWindowsVistaOrLater() {
	if (platform == platform_winVista)
		return true;
	return false;
  }
  /**
   * Also true for unrecognised versions, which map to 6.
   */
  public final static boolean isJava5OrLater() {
	if (javaVersion == 5 || javaVersion == 6)
		return true;
	return false;
  }

  /**
   * Platform codes stored in platform.
   * 
   */
  final static int platform_unknown = 0,
      platform_win9x = 10,
      platform_winXP = 11,
      platform_winVista = 12,
      platform_macclassic = 20,
      platform_macmodern = 22,
      platform_macunknown = 21,
      platform_x86_linux= 30,
      platform_os2 = 50,
      
    platform_solaris = 40,
    platform_aix = 41;
    
}
