/*
 * Keeps the application's global settings in one shared object that is created on first use, read
 * from an options properties file under the config home and written back to it. loadSettings reads
 * the file into a retained Properties object, then fills each field through PropertiesWrapper with
 * a default and, for many fields, a range check; it also rebuilds the proxy list from numbered
 * keys and parses the cipher lists. If the file could not be read, loadSettings ends by calling
 * saveSettings so a file of defaults is written. saveSettings writes the fields back into that
 * same Properties object, so keys this class never reads are kept. Several getters normalise
 * values on read, and some features return fixed values while AppContext reports the application
 * as unregistered.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.SwingConstants;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

/**
 * Field initialisers hold only until loadSettings runs, and its defaults sometimes differ from
 * them: commandLine and quickConnectBar start true here but load as false when their keys are
 * absent.
 */
public class GlobalOption {
  private static Log log = LogFactory.getLog(GlobalOption.class);
  /**
   * Shared instance: getInstance creates it when it is missing, and resetInstance clears it so the
   * next getInstance call builds a new object with field defaults and an empty Properties.
   */
  private static GlobalOption instance;

  /**
   * Clears only the instance. The static optionFile stays resolved, so a new instance still reads
   * and writes the same file.
   */
  public static void resetInstance() {
    instance = null;
  }
  
  /**
   * Returns true when no instance exists, and never creates one; otherwise it prints the existing
   * instance to standard output and returns false.
   */
  public static boolean isInstanceAbsent() {
    if (instance == null) 
      return true;
    System.out.println("Existing instance: " + instance);
    return false;  
  }

  /**
   * Creates the instance on the first call. The new object holds only field defaults until some
   * caller runs loadSettings.
   */
  public static GlobalOption getInstance() {
    if (instance == null) {
      instance = new GlobalOption();
    }
    return instance;
  }
  
  /**
   * Stays null until setSslInterface is called from outside this class.
   */
  private SecureSocketFactory sslInterface = null;

  /**
   * Returns the field unchanged. When it is still null, the failure is reported through the
   * application logger first, and the caller still receives null.
   */
  public final SecureSocketFactory getSslInterface() {
    if (sslInterface == null) {
      AppContext.getInstance().getLogger(null).reportError("Failed to initialize the SSL interface");
    }
    return sslInterface;
  }

  public final void setSslInterface(SecureSocketFactory sslInterface) {
    this.sslInterface = sslInterface;
  }

  /**
   * Static, so the file location is worked out once and shared by every instance, including those
   * made after resetInstance.
   */
  private static FileEntry optionFile = null;

  /**
   * Builds the handle to options.prop inside AppPaths.getConfigHome() on the first call. Both
   * loadSettings and saveSettings read and write through this handle.
   */
  private static FileEntry getOptionFile() {
    if (optionFile == null) {
      File file = new File(AppPaths.getConfigHome(), "options.prop");
      optionFile = FileEntry.fromFile(file);
    }
    return optionFile;
  }

  /**
   * Holds every key read from the file, including keys no field maps to. saveSettings writes into
   * this same object, so unmapped keys go back to the file unchanged.
   */
  private Properties properties = new Properties();

  private boolean checkUpdate = true;
  private String email;

  private String defaultDownloadPath;

  private int connectTimeout;

  private int retryDelay;

  private int retryCount;

  private int concurrentNum;

  private int connectMode;

  private int maxLoginsPerSite;

  private int identServerPort = 113;

  private boolean identServerEnabled = false;

  private String identServerSystem = "UNIX";

  private String identServerUserId = null;

  /**
   * loadSettings clears this list and puts the built-in "None" entry at index 0. saveSettings
   * writes only the entries from index 1 on, and getProxies hands out this list itself.
   */
  private List proxies = new ArrayList();

  private String defaultProxy = null;

  private boolean antiIdleSend;

  private String portRangeString = null;

  private String externalAddress = null;

  /**
   * loadSettings feeds this object both the active-mode port range text (setHostName) and the
   * resolved external address (setAddress).
   */
  private ResolvedHost portRange = new ResolvedHost();

  private int antiIdleCommand;

  private int antiIdleInterval;

  private boolean antiIdleStop;

  private int antiIdleStopInterval;

  private int transferMode;

  private boolean transferToBundle;

  private boolean verifyChecksum;

  private boolean autoRefreshDir;

  private boolean obeyDownloadSpeedLimit;

  private boolean obeyUploadSpeedLimit;

  private int downloadSpeedLimit;

  private int uploadSpeedLimit;

  private int queueItemRetryCount;

  private int uploadCaseConversion;

  private int downloadCaseConversion;

  private int verifyServerCerts;

  /**
   * loadSettings replaces this array with the one DialogUtil.splitDigits returns, so the 3-by-4
   * shape set here holds only before the first load.
   */
  private int[][] fileExistsOptions = new int[3][4];

  private int stateQ;

  private boolean messagePanelShown = false;

  private boolean restoreQueueDialog = true;

  private boolean showCrashed = true;

  private boolean commandLine = true;

  private boolean quickConnectBar = true;

  private boolean queuePanelShown = true;

  private boolean firstRun = false;

  /**
   * After loadSettings only BOTTOM or TOP can be held here; any other stored value becomes TOP.
   */
  private int queuePanelVPos = SwingConstants.BOTTOM;

  /**
   * After loadSettings only LEFT or RIGHT can be held here; any other stored value becomes RIGHT.
   */
  private int queuePanelHPos = SwingConstants.LEFT;

  private boolean flagS = true;

  private boolean flagT = true;

  private boolean flagU = true;

  private boolean flagV = true;

  private DateFormat dateTimeFormat = null;

  private DateFormat dateFormat = null;

  private int tabPlacement = SwingConstants.TOP;

  private int dragPane = SwingConstants.TOP;

  private int doubleClickRemote = 2;

  private int doubleClickLocal = 3;

  private boolean loadTabs = true;

  private boolean tarSupport = true;

  private String keymapProfile = null;

  private String defaultEncoding = null;

  /**
   * getBlockSize returns 65535 instead of this value whenever it is zero or negative.
   */
  private int blockSize = 65535;

  private boolean agreeEula = false;

  private long registerRetrieveTime = 0;

  private String registerVersion = null;

  /**
   * Starts at 2, but loadSettings uses 1 when the transfer.permission.inheritance key is absent.
   */
  private short permissionInheritance = 2;

  /**
   * Three rows of four slots: row 0 holds the sound event, row 1 the trigger path and row 2 the
   * trigger parameters. Slot i is read from and written to the keys that end in ".i".
   */
  private String[][] soundTriggers = new String[3][4];

  private boolean showLocalHiddenFiles;

  private boolean showRemoteHiddenFiles;

  private boolean toolbarBigIcon = true;

  private boolean fileSystemIcon = true;

  private boolean soundEnabled;

  private boolean triggerEnabled;

  private String commandEncoding;

  private String viewEncoding;

  private int logCommandColor;

  private int logLeftReplyColor;

  private int logRightReplyColor;

  private int logInfoColor;

  private int logErrorColor;

  private int logBackgroundColor;

  private boolean sslEnabled = false;

  private int tableBackgroundColor;

  private boolean sshEnabled = false;

  private int tableLinkAndArchiveColor;

  /**
   * Raw RGB ints, kept index for index in step with the Color objects in threadColors.
   * setThreadColor pads both vectors to 40 entries.
   */
  private Vector threadColorValues = new Vector();

  /**
   * Color objects that match threadColorValues entry for entry. getThreadColor can also grow this
   * vector alone by one entry.
   */
  private Vector threadColors = new Vector();

  private String tablesFontName;

  private int tablesFontStyle;

  private int tablesFontSize;

  private String logFontName;

  private int logFontStyle;

  private int logFontSize;

  /**
   * Translated once through StringUtil.tran when the class loads. It has four names, the same
   * count as the slots in each soundTriggers row.
   */
  public static String[] eventNames = new String[] { StringUtil.tran("Connect"), StringUtil.tran("Queue Complete"), StringUtil.tran("Ask When File Exists"),
      StringUtil.tran("Queue Item Complete") };
  
  private int historyNumber;
  
  /**
   * parseCipherList clears and refills this list in place, so the same list object stays in use
   * across reloads.
   */
  private List sslCiphers = new ArrayList();
  
  private List sshCiphers = new ArrayList();

  public final int getHistoryNumber() {
    return historyNumber;
  }

  public final void setHistoryNumber(int historyNumber) {
    this.historyNumber = historyNumber;
  }

  /**
   * Crypto.forKey receives this value both when proxy passwords are decrypted on load and when
   * they are encrypted on save, and getLicenseKey derives from it. It has to be the same at all of
   * these times.
   */
  private String appName = "crossftp";

  /**
   * Filled on the first getLicenseKey call and reused after that.
   */
  private String licenseKey = null;

  public final String getAppName() {
    return appName;
  }

  /**
   * The key is derived once and cached. It is an MD5 of appName plus a fixed suffix, passed
   * through Crypto keyed by appName, then hashed again with LicenseKeyValidator.sha.
   */
  public final String getLicenseKey() {
    if (licenseKey == null) {
      licenseKey = LicenseKeyValidator.md5(appName + "LICENSE_KEY_SALT");
      try {
        // If encryption throws, only the message is printed, and the unencrypted MD5 text goes on
        // to the final hashing step.
        licenseKey = Crypto.forKey(appName).encrypt(licenseKey);
      } catch (CryptoException e) {
        System.out.println(e.getMessage());
      }
      licenseKey = LicenseKeyValidator.sha(licenseKey);
    }
    return licenseKey;
  }

  /**
   * Set this before the first getLicenseKey call, because the derived key is cached and this
   * setter does not clear it.
   */
  public final void setAppName(String appName) {
    this.appName = appName;
  }

  public final String getExternalAddress() {
    return externalAddress;
  }

  public final void setExternalAddress(String externalAddress) {
    this.externalAddress = externalAddress;
  }

  /**
   * Returns the live object that loadSettings configured, not a copy.
   */
  public final ResolvedHost getPortRange() {
    return portRange;
  }

  public final String getPortRangeString() {
    return portRangeString;
  }

  public final void setPortRangeString(String portRangeString) {
    this.portRangeString = portRangeString;
  }

  /**
   * Created on the first call with a fixed month/day/year pattern that does not depend on the
   * locale.
   */
  public final DateFormat getDateFormat() {
    if (dateFormat == null) {
      dateFormat = new SimpleDateFormat("MM/dd/yyyy");
    }
    return dateFormat;
  }

  /**
   * Uses short date and short time styles for the default locale at the moment of the first call.
   * The cached format does not follow later locale changes.
   */
  public final DateFormat getDateTimeFormat() {
    if (dateTimeFormat == null) {
      dateTimeFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault());
    }
    return dateTimeFormat;
  }

  /**
   * When the field is unset, stores and returns "None", the name of the built-in first proxy
   * entry, so saveSettings never writes null for connection.proxy.default.
   */
  public final String getDefaultProxy() {
    if (defaultProxy == null) {
      defaultProxy = "None";
    }
    return defaultProxy;
  }

  public final void setDefaultProxy(String defaultProxy) {
    this.defaultProxy = defaultProxy;
  }

  /**
   * Found once and cached, and used only when a stored command or view encoding is missing or
   * unsupported.
   */
  private String getDefaultEncoding() {
    if (defaultEncoding == null) {
      // An OutputStreamWriter built without a charset reports the platform default encoding. That
      // name may be a historical alias, such as "UTF8".
      OutputStreamWriter outputStreamWriter = new OutputStreamWriter(new ByteArrayOutputStream());
      defaultEncoding = outputStreamWriter.getEncoding();
      try {
        // Changes the alias to its canonical charset name; for example
        // Charset.forName("UTF8").name() gives "UTF-8".
        Charset charset = Charset.forName(defaultEncoding);
        defaultEncoding = charset.name();
      } catch (Exception e) {
        // If the lookup throws, the alias is kept only when the JVM supports it. Otherwise the
        // encoding becomes UTF-8.
        if (!Charset.isSupported(defaultEncoding)) {
          defaultEncoding = "UTF-8";
        }
      }
    }
    return defaultEncoding;
  }

  // identserver
  public final void setIdentServerEnabled(boolean identServerEnabled) {
    this.identServerEnabled = identServerEnabled;
  }

  public final void setIdentServerPort(int identServerPort) {
    this.identServerPort = identServerPort;
  }

  public final void setIdentServerSystem(String identServerSystem) {
    this.identServerSystem = identServerSystem;
  }

  public final void setIdentServerUserId(String identServerUserId) {
    this.identServerUserId = identServerUserId;
  }

  public final boolean isIdentServerEnabled() {
    return identServerEnabled;
  }

  public final int getIdentServerPort() {
    return identServerPort;
  }

  public final String getIdentServerSystem() {
    return identServerSystem;
  }

  public final String getIdentServerUserId() {
    return identServerUserId;
  }

  public final void setTabPlacement(int tabPlacement) {
    this.tabPlacement = tabPlacement;
  }

  /**
   * Linear search in list order that returns the first entry whose name equals the argument. It
   * returns null for a null name or a name that is not found. loadSettings skips duplicate names,
   * so after a load each name appears at most once.
   */
  public final ProxyEntry getProxyByName(String name) {
    if (name == null) {
      return null; 
    }
    for (int i = 0; i < proxies.size(); i++) {
      ProxyEntry element = (ProxyEntry) proxies.get(i);
      if (name.equals(element.getName())) {
        return element;
      }
    }
    return null;
  }

  /**
   * Returns the live list. Entries added or removed through it are what saveSettings numbers and
   * writes, from index 1 on.
   */
  public final List getProxies() {
    return proxies;
  }

  public final int getTabPlacement() {
    return tabPlacement;
  }

  public final void setAgreeEula(boolean agreeEula) {
    this.agreeEula = agreeEula;
  }

  public final boolean isAgreeEula() {
    return agreeEula;
  }

  public final void setLoadTabs(boolean loadTabs) {
    this.loadTabs = loadTabs;
  }

  public final boolean isLoadTabs() {
    return loadTabs;
  }

  public final boolean isVerifyChecksum() {
    return verifyChecksum;
  }

  public final void setVerifyChecksum(boolean verifyChecksum) {
    this.verifyChecksum = verifyChecksum;
  }

  public final int getDragPane() {
    return dragPane;
  }

  public final void setDragPane(int dragPane) {
    this.dragPane = dragPane;
  }

  public final int getDoubleClickLocal() {
    return doubleClickLocal;
  }

  public final void setDoubleClickLocal(int doubleClickLocal) {
    this.doubleClickLocal = doubleClickLocal;
  }

  public final void setKeymapProfile(String keymapProfile) {
    this.keymapProfile = keymapProfile;
  }

  public final String getKeymapProfile() {
    return keymapProfile;
  }

  public final int getDoubleClickRemote() {
    return doubleClickRemote;
  }

  public final void setDoubleClickRemote(int doubleClickRemote) {
    this.doubleClickRemote = doubleClickRemote;
  }

  private String registerCode = null;

  public final void setRegisterCode(String registerCode) {
    this.registerCode = registerCode;
  }

  /**
   * Turns null into an empty string, so the emptiness check in loadSettings and
   * Properties.setProperty in saveSettings always receive a non-null value.
   */
  private String getRegisterCodeOrEmpty() {
	if (registerCode == null) {
	  return "";
	}
	return registerCode;
  }

  public final void setRegisterRetrieveTime(long registerRetrieveTime) {
    this.registerRetrieveTime = registerRetrieveTime;
  }

  public final long getRegisterRetrieveTime() {
    return registerRetrieveTime;
  }

  public final void setRegisterVersion(String registerVersion) {
    this.registerVersion = registerVersion;
  }

  public final String getRegisterVersion() {
    return registerVersion;
  }

  /**
   * A zero or negative count reads as 30; for example -1 gives 30. saveSettings stores the value
   * through this getter, so the file holds the value after this replacement.
   */
  public final int getRetryCount() {
    if (retryCount > 0) {
      return retryCount;
    } else {
      return 30;
    }
  }

  public final void setRetryCount(int retryCount) {
    this.retryCount = retryCount;
  }

  public final void setRetryDelay(int retryDelay) {
    this.retryDelay = retryDelay;
  }

  /**
   * Same replacement as getRetryCount: a stored retryDelay of 0 reads as 30 and is saved as "30".
   */
  public final int getRetryDelay() {
    if (retryDelay > 0) {
      return retryDelay;
    } else {
      return 30;
    }
  }

  /**
   * Unlike the retry getters, no fallback is applied, so a stored 0 or a negative value is
   * returned as it is.
   */
  public final int getTimeout() {
    return connectTimeout;
  }

  public final void setTimeout(int connectTimeout) {
    this.connectTimeout = connectTimeout;
  }

  public final void setDefaultDownloadPath(String defaultDownloadPath) {
    this.defaultDownloadPath = defaultDownloadPath;
  }

  public final void setEmail(String email) {
    this.email = email;
  }

  public final String getDefaultDownloadPath() {
    return defaultDownloadPath;
  }

  public final String getEmail() {
    return email;
  }

  public final void setQueuePanelHPos(int queuePanelHPos) {
    this.queuePanelHPos = queuePanelHPos;
  }

  public final void setAutoRefreshDir(boolean autoRefreshDir) {
    this.autoRefreshDir = autoRefreshDir;
  }

  public final boolean isAutoRefreshDir() {
    return this.autoRefreshDir;
  }

  public final int getQueuePanelHPos() {
    return queuePanelHPos;
  }

  public final void setQueuePanelVPos(int queuePanelVPos) {
    this.queuePanelVPos = queuePanelVPos;
  }

  public final int getQueuePanelVPos() {
    return queuePanelVPos;
  }

  public final void setQueuePanelShown(boolean queuePanelShown) {
    this.queuePanelShown = queuePanelShown;
  }

  public final boolean isQueuePanelShown() {
    return queuePanelShown;
  }

  public final void setMessagePanelShown(boolean messagePanelShown) {
    this.messagePanelShown = messagePanelShown;
  }

  public final boolean isMessagePanelShown() {
    return messagePanelShown;
  }

  public final boolean isFlagS() {
    return flagS;
  }

  public final void disableFlagS(boolean flagS) {
    this.flagS = false;
  }

  public final boolean isFlagT() {
    return flagT;
  }

  public final void disableFlagT(boolean flagT) {
    this.flagT = false;
  }

  public final boolean isFlagU() {
    return flagU;
  }

  public final void disableFlagU(boolean flagU) {
    this.flagU = false;
  }

  public final boolean isFlagV() {
    return flagV;
  }

  public final void disableFlagV(boolean flagV) {
    this.flagV = false;
  }

  public final void setCheckUpdate(boolean checkUpdate) {
    this.checkUpdate = checkUpdate;
  }

  public final boolean isCheckUpdate() {
    return checkUpdate;
  }

  public final int getMaxLoginsPerSite() {
    return maxLoginsPerSite;
  }

  public final void setMaxLoginsPerSite(int maxLoginsPerSite) {
    this.maxLoginsPerSite = maxLoginsPerSite;
  }

  public final boolean isAntiIdleSend() {
    return this.antiIdleSend;
  }

  public final void setAntiIdleSend(boolean antiIdleSend) {
    this.antiIdleSend = antiIdleSend;
  }

  public final void setAntiIdleStop(boolean antiIdleStop) {
    this.antiIdleStop = antiIdleStop;
  }

  public final boolean isAntiIdleStop() {
    return this.antiIdleStop;
  }

  public final int getAntiIdleStopInterval() {
    return this.antiIdleStopInterval;
  }

  public final void setAntiIdleStopInterval(int antiIdleStopInterval) {
    this.antiIdleStopInterval = antiIdleStopInterval;
  }

  /**
   * Values 0, 1 and 2 pass through; anything else reads as 1, so a stored 7 gives 1. saveSettings
   * writes the value returned here.
   */
  public final int getVerifyServerCerts() {
    if (verifyServerCerts >= 0 && verifyServerCerts <= 2) {
      return verifyServerCerts;
    } else {
      return 1;
    }
  }

  public final void setVerifyServerCerts(int verifyServerCerts) {
    this.verifyServerCerts = verifyServerCerts;
  }

  public final int getAntiIdleCommand() {
    return this.antiIdleCommand;
  }

  public final int getAntiIdleInterval() {
    return this.antiIdleInterval;
  }

  /**
   * While unregistered, returns 1 without touching the field. Otherwise it clamps the field into
   * 1..40 and stores the clamped value back; for example 55 becomes 40 and 0 becomes 1.
   */
  public final int getConcurrentNum() {
    if (!AppContext.getInstance().registered) {
      return 1;
    }

    if (concurrentNum > 40) {
      concurrentNum = 40;
    } else if (concurrentNum <= 0) {
      concurrentNum = 1;
    }
    return concurrentNum;
  }

  public final int getConnectMode() {
    return this.connectMode;
  }

  public final void setConnectMode(int connectMode) {
    this.connectMode = connectMode;
  }

  public final void setConcurrentNum(int concurrentNum) {
    this.concurrentNum = concurrentNum;
  }

  public final void setAntiIdleInterval(int antiIdleInterval) {
    this.antiIdleInterval = antiIdleInterval;
  }

  public final void setAntiIdleCommand(int antiIdleCommand) {
    this.antiIdleCommand = antiIdleCommand;
  }

  public final int getTransferMode() {
    return this.transferMode;
  }

  public final void setBlockSize(int blockSize) {
    this.blockSize = blockSize;
  }

  /**
   * A block size of zero or less reads as 65535, the same value as the field default.
   */
  public final int getBlockSize() {
    if (blockSize <= 0) {
      return 65535;
    } else {
      return blockSize;
    }
  }

  public final void setTransferMode(int transferMode) {
    this.transferMode = transferMode;
  }

  public final void setTransferToBundle(boolean transferToBundle) {
    this.transferToBundle = transferToBundle;
  }

  public final boolean isTransferToBundle() {
    return this.transferToBundle;
  }

  public final void setQuickConnectBar(boolean quickConnectBar) {
    this.quickConnectBar = quickConnectBar;
  }

  public final boolean isQuickConnectBar() {
    return quickConnectBar;
  }

  public final boolean isCommandLine() {
    return commandLine;
  }

  public final void setCommandLine(boolean commandLine) {
    this.commandLine = commandLine;
  }

  public final boolean isRestoreQueueDialog() {
    return restoreQueueDialog;
  }

  public final void setRestoreQueueDialog(boolean restoreQueueDialog) {
    this.restoreQueueDialog = restoreQueueDialog;
  }

  public final void setShowCrashed(boolean showCrashed) {
    this.showCrashed = showCrashed;
  }

  public final boolean isShowCrashed() {
    return showCrashed;
  }

  /**
   * While unregistered, returns false whatever the field holds. saveSettings reads this getter, so
   * an unregistered run saves "F" for this key.
   */
  public final boolean isObeyDownloadSpeedLimit() {
    if (!AppContext.getInstance().registered) {
      return false;
    }
    return obeyDownloadSpeedLimit;
  }

  public final void setObeyDownloadSpeedLimit(boolean obeyDownloadSpeedLimit) {
    this.obeyDownloadSpeedLimit = obeyDownloadSpeedLimit;
  }

  /**
   * Same gating as the download flag: unregistered runs see false and save "F".
   */
  public final boolean isObeyUploadSpeedLimit() {
    if (!AppContext.getInstance().registered) {
      return false;
    }
    return obeyUploadSpeedLimit;
  }

  public final void setObeyUploadSpeedLimit(boolean obeyUploadSpeedLimit) {
    this.obeyUploadSpeedLimit = obeyUploadSpeedLimit;
  }

  public final int getDownloadSpeedLimit() {
    return downloadSpeedLimit;
  }

  public final void setDownloadSpeedLimit(int downloadSpeedLimit) {
    this.downloadSpeedLimit = downloadSpeedLimit;
  }

  public final int getUploadSpeedLimit() {
    return uploadSpeedLimit;
  }

  public final void setUploadSpeedLimit(int uploadSpeedLimit) {
    this.uploadSpeedLimit = uploadSpeedLimit;
  }

  public final int getUploadCaseConversion() {
    return uploadCaseConversion;
  }

  public final void setUploadCaseConversion(int uploadCaseConversion) {
    this.uploadCaseConversion = uploadCaseConversion;
  }

  public final int getDownloadCaseConversion() {
    return downloadCaseConversion;
  }

  public final void setDownloadCaseConversion(int downloadCaseConversion) {
    this.downloadCaseConversion = downloadCaseConversion;
  }

  public final boolean isSoundEnabled() {
    return soundEnabled;
  }

  public final void setSoundEnabled(boolean soundEnabled) {
    this.soundEnabled = soundEnabled;
  }

  public final void setTriggerEnabled(boolean triggerEnabled) {
    this.triggerEnabled = triggerEnabled;
  }

  public final boolean isTriggerEnabled() {
    return triggerEnabled;
  }

  private String language;

  private String country;

  private String lookAndFeelClassName;

  public final String getLanguage2() {
    return language;
  }

  public final void setLanguage(String language) {
    this.language = language;
  }

  public final String getLookAndFeelClassName() {
    return lookAndFeelClassName;
  }

  public final boolean isTarSupport() {
    return tarSupport;
  }

  public final void setTarSupport(boolean tarSupport) {
    this.tarSupport = tarSupport;
  }
  
  public final List getSslCiphers() {
    return sslCiphers;
  }

  public final void setSslCiphers(List sslCiphers) {
    this.sslCiphers = sslCiphers;
  }

  public final boolean isSslEnabled() {
    return sslEnabled;
  }

  public final void setSslEnabled(boolean sslEnabled) {
    this.sslEnabled = sslEnabled;
  }
  
  public final List getSshCiphers() {
    return sshCiphers;
  }

  public final void setSshCiphers(List sshCiphers) {
    this.sshCiphers = sshCiphers;
  }
  
  public final boolean isSshEnabled() {
    return sshEnabled;
  }

  public final void setSshEnabled(boolean sshEnabled) {
    this.sshEnabled = sshEnabled;
  }

  public final void setLookAndFeelClassName(String lookAndFeelClassName) {
    this.lookAndFeelClassName = lookAndFeelClassName;
  }

  public final String getCountry2() {
    return country;
  }

  public final void setCountry(String country) {
    this.country = country;
  }

  public final boolean isFileSystemIcon() {
    return fileSystemIcon;
  }

  public final void setFileSystemIcon(boolean fileSystemIcon) {
    this.fileSystemIcon = fileSystemIcon;
  }

  public final void setPermissionInheritance(short permissionInheritance) {
    this.permissionInheritance = permissionInheritance;
  }

  public final short getPermissionInheritance() {
    return permissionInheritance;
  }

  public final boolean isToolbarBigIcon() {
    return toolbarBigIcon;
  }

  public final void setToolbarBigIcon(boolean toolbarBigIcon) {
    this.toolbarBigIcon = toolbarBigIcon;
  }

  public final boolean isFirstRun() {
    return firstRun;
  }

  /**
   * Does the whole load in a fixed order: read the file, collect sorted keys, settle the register
   * code, read each setting with its default, rebuild the proxies and cipher lists, then save if
   * the read failed. Each field is overwritten, so calling this again discards in-memory changes
   * that were not saved.
   */
  public final void loadSettings() {
    try {
      // Properties.load adds to the retained object and does not clear it first, so keys from an
      // earlier load stay unless the file supplies new values for them.
      properties.load(getOptionFile().openInputStream());
    } catch (Exception e) {
      log.error("First time running? Failed loading CrossFTP property file\n" + e.getMessage());
      // A missing or unreadable file only sets this flag. Every later step then reads from the
      // Properties as they stand, which is empty for a new instance, so defaults apply.
      firstRun = true;
    }
    // The wrapper reads from the same Properties object, so removing a key from properties later
    // in this method also hides it from the wrapper.
    PropertiesWrapper propertiesW = new PropertiesWrapper(properties);
    
    // property keys in sorted order
    String[] enums = new String[properties.keySet().size()];
    // Copies the key set into an array so it can be sorted. Only the proxy loop further down uses
    // this array.
    int idx = 0;
    for (Iterator iter = properties.keySet().iterator(); iter.hasNext();) {
      String element = (String) iter.next();
      enums[idx++] = element;
    }
    // Sorting puts all keys of one numbered proxy next to each other, which the proxy loop depends
    // on. For example, connection.proxy.1.host sorts before connection.proxy.10.host because '.'
    // comes before '0'.
    Arrays.sort(enums);
    
    // The register code is chosen in this order: the AppContext override, then a license file in
    // the working directory, then the registerCode key in the options file.
    if (AppContext.overrideRegisterCode != null) {
      registerCode = AppContext.overrideRegisterCode;
    } else {
      File lic = new File(System.getProperty("user.dir"));
      String value = "";
      lic = new File(lic, "crossftp.lic");
      // Any error while reading the license file is swallowed, which leaves registerCode as it was
      // before.
      if (lic.exists()) {
        Properties p = new Properties();
        try {
          p.load(new FileInputStream(lic));
          value =p.getProperty("registerCode", "");
          registerCode = value;
        } catch (Exception ex) {
        }
      }
      // When the license file is absent or yields an empty code, the value stored in the options
      // file is used instead.
      if (getRegisterCodeOrEmpty().equals("")) {
        value =propertiesW.getString("registerCode", "");
        registerCode = value;
      }
    }
    // Only for an unregistered context whose code passes LicenseKeyValidator.validateKey:
    // AppContext.versionTag is appended to the window title.
    if (!AppContext.getInstance().registered) {
      if(LicenseKeyValidator.validateKey(getRegisterCodeOrEmpty())) {
        AppContext.title = AppContext.title + " " + AppContext.versionTag;
      }
    }
    
    // Missing keys give 0 and an empty string. The empty string matters because saveSettings
    // writes registerVersion back, and Properties does not accept null values.
    registerRetrieveTime =propertiesW.getLong("registerRetrieveTime", 0);
    registerVersion = propertiesW.getString("registerVersion", "");
    historyNumber = propertiesW.getInt("logs.historyNumber", 10);
    agreeEula = propertiesW.getBoolean("agreeEula", false);
    // enables or disables the queue restore dialog on startup.
    restoreQueueDialog = propertiesW.getBoolean("startup.display.queueRestoreDialog", true);
    // enables or disables showing crashed files in the queue.
    showCrashed = propertiesW.getBoolean("queue.showCrashed", true);
    // Both bars load as hidden when their keys are absent, even though their field initialisers
    // are true.
    commandLine = propertiesW.getBoolean("view.command_line", false);
    quickConnectBar = propertiesW.getBoolean("view.quick_connect_bar", false);
    queuePanelShown = propertiesW.getBoolean("view.queuePanel", true);
    // The message panel defaults to hidden on Mac and to shown on every other platform.
    messagePanelShown = propertiesW.getBoolean("view.messagePanel", !DesktopOpener.isMac());
    queuePanelVPos = propertiesW.getInt("view.queuePanel.vPos", SwingConstants.BOTTOM);// SwingConstants.BOTTOM
                                                                      // == 3
    if (queuePanelVPos != SwingConstants.BOTTOM) {
      // Any stored value other than BOTTOM (3) becomes TOP (1); for example a stored 5 loads as 1.
      queuePanelVPos = SwingConstants.TOP;
    }
    queuePanelHPos = propertiesW.getInt("view.queuePanel.hPos", SwingConstants.LEFT); // SwingConstants.LEFT
                                                                           // ==
                                                                           // 2
    if (queuePanelHPos != SwingConstants.LEFT) {
      // Any stored value other than LEFT (2) becomes RIGHT (4); for example a stored 0 loads as 4.
      queuePanelHPos = SwingConstants.RIGHT;
    }

    // used to enable/disable load tabs.
    loadTabs = propertiesW.getBoolean("general.load.tabs", true);
    // general configuration, user email, check update and default folder to
    // dowmload
    email = propertiesW.getString("general.email", "user@anonymous.com");
    checkUpdate = propertiesW.getBoolean("general.checkUpdate", true);

    // The path falls back in steps: the stored option, then the file chooser's default directory,
    // then the home directory that AppPaths holds.
    String _defaultDownloadPath =propertiesW.getString("general.defaultDownloadPath", "");
    if (_defaultDownloadPath.equals("")) {
      // The file chooser comes from AppContext, so AppContext has to be ready before loadSettings
      // runs.
      _defaultDownloadPath = AppContext.getInstance().getFileChooser().getFileSystemView().getDefaultDirectory().getAbsolutePath();
    }
    if (_defaultDownloadPath.equals("")) {
      // AppPaths is initialised here if its home directory is not set yet, so that homeDir can be
      // read on the next line.
      if (AppPaths.homeDir == null) {
        AppPaths.initConfigHome(null);
      }
      _defaultDownloadPath = AppPaths.homeDir.getAbsolutePath();
    }
    defaultDownloadPath = _defaultDownloadPath;

    // general configuration with the timeout and retry count and delay
    this.connectTimeout =propertiesW.getInt("general.connect.timeout", 30);
    // The retry values are stored raw; getRetryDelay and getRetryCount replace values of zero or
    // less when they are read.
    this.retryDelay =propertiesW.getInt("general.connect.retryDelay", 30);
    this.retryCount =propertiesW.getInt("general.connect.retryCount", 30);

    // general configuration connect.concurrentNum
    this.concurrentNum =propertiesW.getInt("general.connect.concurrentNum", 1);

    // general connection mode
    this.connectMode =propertiesW.getInt("connection.mode", 1);
    // Only modes 1 and 2 are kept; any other stored value, such as 0 or 3, becomes 1.
    switch (connectMode) {
      case 1:
      case 2:
        break;
      default:
        connectMode = 1;
        break;
    }
    // Active ip address and port range
    portRangeString = propertiesW.getString("connection.active.portRange", "");
    // With an empty-string default, this branch runs only if the wrapper returns null. An empty or
    // absent value goes to setHostName instead.
    if (portRangeString == null) {
      portRange.setHostName("0");
    } else {
      try {
        // If setHostName throws, the failure is logged, and it is also reported through the
        // application logger when one exists. Loading then continues.
        portRange.setHostName(portRangeString);
      } catch (Exception e) {
        log.error("Active Mode Port Range is wrong");
        if (AppContext.getInstance().getLogger(null) != null)
          AppContext.getInstance().getLogger(null).reportError("Active Mode Port Range is wrong");
      }
    }
    // A blank external address, including one that is only whitespace, clears the address on
    // portRange. Any other text is resolved by InetAddress.getByName.
    externalAddress = propertiesW.getString("connection.active.externalAddress", "");
    if (externalAddress != null && !externalAddress.trim().equals("")) {
      try {
        // InetAddress.getByName can block on a name lookup. If the host is unknown, the address is
        // cleared and the error is logged and reported.
        portRange.setAddress(InetAddress.getByName(externalAddress));
      } catch (UnknownHostException e) {
        portRange.setAddress(null);
        log.error(e.getMessage());
        if (AppContext.getInstance().getLogger(null) != null)
          AppContext.getInstance().getLogger(null).reportError(e.getMessage());
      }
    } else {
      portRange.setAddress(null);
    }

    // maximum logins per site
    this.maxLoginsPerSite =propertiesW.getInt("connection.maxLoginsPerSite", 0);

    // server certificate verification
    this.setVerifyServerCerts(propertiesW.getInt("connection.verifyServerCerts", 1));
    // When connection.alwaysTrustServerCerts is true, it overrides the stored verification level
    // with 0.
    if(propertiesW.getBoolean("connection.alwaysTrustServerCerts", false)) {
    	this.setVerifyServerCerts(0);
    }

    // ProxyRelated ***************
    String oldProxyName = null;
    // for Proxies - reset before read.
    proxies.clear();
    // add default none proxy
    ProxyEntry p = new ProxyEntry();
    // The built-in entry named "None", with type 1. Parsed proxies are forced into types 2 to 6,
    // so among loaded entries only this one has type 1.
    p.setName("None");
    p.setProxyType(1);
    proxies.add(p);
    // The default is stored by name, and "None" matches the built-in entry.
    this.defaultProxy =propertiesW.getString("connection.proxy.default", "None");
    // Walks the sorted keys and parses one proxy for each numbered group, using the first key of
    // that group.
    for (int j = 0; j < enums.length; j++) {
      String key = enums[j];
      if (!key.startsWith("connection.proxy")) {
        continue;
      }

      // Removes the "connection.proxy." prefix; for example connection.proxy.3.host becomes
      // "3.host".
      String prefixPropertyKey0 = key.substring("connection.proxy".length() + 1); //-- -- e.g.: 0.type
      int pos = prefixPropertyKey0.indexOf("."); //-- -- Note: the case, where there are no numbers as proxy id is excluded
      // Keys with no further dot after the prefix, such as connection.proxy.default, have no group
      // id and are skipped.
      if (pos < 0) {
        log.error("PROXY config in Global Option file error");
        continue;
      }
      String currentProxyName = prefixPropertyKey0.substring(0, pos); //-- e.g.: prefixPropertyKey0 = 0.type; currentProxyName = 0;
      // The keys are sorted, so every later key with the same id follows straight after the first
      // one and is skipped here. Each id is parsed only once.
      if (oldProxyName!=null && oldProxyName.equals(currentProxyName)) {
        continue;
      }
      oldProxyName = currentProxyName;      
      
      // For id "3" the prefix is "connection.proxy.3.", and every field of that proxy is read
      // below with this prefix.
      String propertyKeyPrefix = "connection.proxy." + currentProxyName + ".";
      
      // If the type cannot be read, the whole proxy is skipped. Its id is already recorded, so the
      // group's other keys do not retry it.
      int type = -1;
      try {
        type = propertiesW.getInt(propertyKeyPrefix + "type");
      } catch (Exception ex) {
        continue;
      }
      // Types outside 2..6 become 2; for example a stored 9 or 1 loads as 2.
      if (type < 2 || type > 6) {
        type = 2;
      }

      String proxyName = null;
      String proxyHost = null;
      int proxyPort = 21;
      String proxyUsername = null;
      String proxyPassword = null;
      String proxyDomain = null;
  
      proxyName = propertiesW.getString(propertyKeyPrefix + "name","ProxyName");
      proxyHost = propertiesW.getString(propertyKeyPrefix + "host","ProxyHost");
      // The port sits under the prefix followed by "connection.proxy.port", for example
      // connection.proxy.3.connection.proxy.port. saveSettings writes the same key, so the two
      // methods have to stay in step.
      proxyPort = propertiesW.getInt(propertyKeyPrefix + "connection.proxy.port", 21);
      proxyUsername = propertiesW.getString(propertyKeyPrefix + "username", null);
      proxyPassword = propertiesW.getString(propertyKeyPrefix + "password", null);
      proxyDomain = propertiesW.getString(propertyKeyPrefix + "domain", null);
      // The stored password is decrypted with Crypto keyed by appName. If decryption fails, the
      // stored text is kept as the password and the error is logged.
      if (proxyPassword != null) {
        try {
          proxyPassword = Crypto.forKey(appName).decrypt(proxyPassword);
        } catch (CryptoException e1) {
          log.error(e1.getMessage());
        }
      }

      p = new ProxyEntry();
      p.setProxyType(type);
      p.setName(proxyName);
      p.setHost(proxyHost);
      p.setPort(proxyPort);
      p.setUser(proxyUsername);
      p.setPassword(proxyPassword);
      p.setDomain(proxyDomain);

      // The first proxy with a given name wins, in sorted key order. A stored proxy named "None"
      // is always dropped, because the built-in entry already has that name.
      boolean alreadyDefinedInProp = false; //-- check if it is already contained in proxies
      for (int k = 0; k < proxies.size(); k++) {
        ProxyEntry q = (ProxyEntry) proxies.get(k);
        if (p.getName().equals(q.getName())) {
          alreadyDefinedInProp = true;
          break;
        }
      }
      if (!alreadyDefinedInProp) {
        proxies.add(p);
      }
      
    }

    // ProxyRelated end ********************

    // anti idle
    this.antiIdleSend =propertiesW.getBoolean("connection.antiIdle.isSend", true);
    // Only commands 0 to 4 are kept; anything else becomes 0.
    this.antiIdleCommand =propertiesW.getInt("connection.antiIdle.command", 0);
    switch (antiIdleCommand) {
      case 0:
      case 1:
      case 2:
      case 3:
      case 4:
        break;
      default:
        antiIdleCommand = 0;
        break;
    }
    // The interval values are stored as read, with no range check.
    this.antiIdleInterval =propertiesW.getInt("connection.antiIdle.interval", 30);
    this.antiIdleStop =propertiesW.getBoolean("connection.antiIdle.stop", true);
    this.antiIdleStopInterval =propertiesW.getInt("connection.antiIdle.stop.interval", 30);

    // identserver
    this.identServerEnabled =propertiesW.getBoolean("connection.identServer.enable", false);
    this.identServerUserId =propertiesW.getString("connection.identServer.userID", "");
    this.identServerSystem =propertiesW.getString("connection.identServer.system", "UNIX");
    this.identServerPort =propertiesW.getInt("connection.identServer.port", 113);

    // transfer mode configuration
    this.transferMode =propertiesW.getInt("transfer.mode", 2);
    // Only modes 1 to 3 are kept; anything else, such as 0, becomes 2.
    switch (transferMode) {
      case 1:
      case 2:
      case 3:
        break;
      default:
        transferMode = 2;
        break;
    }
    this.transferToBundle =propertiesW.getBoolean("transfer.toBundle", false);

	// When the transfer.varifyChecksum key is present, its value is used and the key is removed
	// from properties. saveSettings writes only transfer.verifyChecksum, so the next file holds
	// just that key.
	if (properties.getProperty("transfer.varifyChecksum") != null) {
		this.verifyChecksum =propertiesW.getBoolean("transfer.varifyChecksum", false);
		properties.remove("transfer.varifyChecksum");
	} else {
		this.verifyChecksum =propertiesW.getBoolean("transfer.verifyChecksum", false);
	}

    // no verifyChecksum control in lite version
    if (!AppContext.getInstance().registered) {
      // Unregistered runs always get false here, and saveSettings then writes "F" for this key.
      this.verifyChecksum = false;
    }
    this.autoRefreshDir =propertiesW.getBoolean("transfer.autoRefreshDir", true);
    // Stored as read; getBlockSize replaces values of zero or less with 65535.
    this.blockSize =propertiesW.getInt("transfer.blockSize", 65535);

    // download / upload speed limit
    obeyDownloadSpeedLimit =propertiesW.getBoolean("transfer.obey.downloadSpeedLimit", false);
    // The limits are stored even when their flags are off. The flags themselves are also gated by
    // registration in their getters.
    downloadSpeedLimit =propertiesW.getInt("transfer.downloadSpeedLimit", 400);
    obeyUploadSpeedLimit =propertiesW.getBoolean("transfer.obey.uploadSpeedLimit", false);
    uploadSpeedLimit =propertiesW.getInt("transfer.uploadSpeedLimit", 200);

    // Stored raw; getQueueItemRetryCount turns a value of zero or less into 3.
    queueItemRetryCount =propertiesW.getInt("transfer.queueitem.retryCount", 30);
    
    // Read as a short with a default of 1, which differs from the field initialiser of 2.
    this.permissionInheritance =propertiesW.getShort("transfer.permission.inheritance", (short) 1);
    uploadCaseConversion =propertiesW.getInt("transfer.upload.caseConversion", 1);
    // Only the values 1 to 4 are kept; anything else becomes 1. The download direction below uses
    // the same rule.
    switch (uploadCaseConversion) {
      case 1:
      case 2:
      case 3:
      case 4:
        break;
      default:
        uploadCaseConversion = 1;
        break;
    }
    downloadCaseConversion =propertiesW.getInt("transfer.download.caseConversion",
        1);
    switch (downloadCaseConversion) {
      case 1:
      case 2:
      case 3:
      case 4:
        break;
      default:
        downloadCaseConversion = 1;
        break;
    }
    // view log.operation section
    this.showLocalHiddenFiles =propertiesW.getBoolean("operation.showLocalHiddenFiles", false);
    // Remote hidden files default to shown, while local hidden files default to hidden.
    this.showRemoteHiddenFiles =propertiesW.getBoolean("operation.showRemoteHiddenFiles", true);
    // Each of the three detected platforms gets its own default editor. A stored empty string is
    // also replaced by that default, but other platforms keep an empty string.
    if (DesktopOpener.isWindows()) {
      this.f4Editor =propertiesW.getString("operation.f4editor", "Notepad.exe");
      if (this.f4Editor != null && this.f4Editor.equals("")) {
        this.f4Editor = "Notepad.exe";
      }
    } else if (DesktopOpener.isMac()) {
      this.f4Editor =propertiesW.getString("operation.f4editor", "/Applications/TextEdit.app");
      if (this.f4Editor != null && this.f4Editor.equals("")) {
        this.f4Editor = "/Applications/TextEdit.app";
      }
    } else if (DesktopOpener.isLinux()) {
      this.f4Editor =propertiesW.getString("operation.f4editor", "gedit");
      if (this.f4Editor != null && this.f4Editor.equals("")) {
        this.f4Editor = "gedit";
      }
    } else {
      this.f4Editor =propertiesW.getString("operation.f4editor", "");
    }
    // The default parameter is the %file placeholder.
    this.f4EditorParameter =propertiesW.getString("operation.f4editor.parameter", "%file");

    // The default shell command depends on the platform: one value for Windows, one for Mac, and
    // xterm for every other platform.
    String value = "xterm";
    if (DesktopOpener.isWindows()) {
      value = "cmd.exe";
    } else if (DesktopOpener.isMac()) {
      value = "/Applications/Utilities/Terminal.app";
    }
    // The key spelling here is the same one saveSettings uses, so a change must be made in both
    // places.
    this.shellCommand =propertiesW.getString("operation.shell.commmand", value);

    // Only Windows gets default shell parameters; every other platform gets an empty string.
    value = "";
    if (DesktopOpener.isWindows()) {
      value = "/C start";
    }
    this.shellParameters =propertiesW.getString("operation.shell.parameters", value);

    // The diff/merge command has no default, and its parameters default to the %file1 and %file2
    // placeholders.
    this.diffMergeCommand =propertiesW.getString("operation.diffmerge.command", "");
    this.diffMergeParameter =propertiesW.getString("operation.diffmerge.parameter", "%file1 %file2");

    // sound and triggers
    this.soundEnabled =propertiesW.getBoolean("sound.enable", false);

    // Sound and trigger handling are switched on separately, and both are off by default.
    this.triggerEnabled =propertiesW.getBoolean("trigger.enable", false);

    // Loads each of the four slots of the three rows. An absent key leaves the slot as an empty
    // string rather than null.
    for (int i = 0; i < soundTriggers[0].length; i++) {
      soundTriggers[0][i] =propertiesW.getString("sounds.soundEvent." + i, "");
      soundTriggers[1][i] =propertiesW.getString("sounds.triggerPath." + i, "");
      soundTriggers[2][i] =propertiesW.getString("sounds.triggerParams." + i, "");
    }

    // behavior configuration
    this.dragPane =propertiesW.getInt("behavior.drag.pane", SwingConstants.TOP);
    this.doubleClickLocal =propertiesW.getInt("behavior.doubleClick.local", 3);
    this.doubleClickRemote =propertiesW.getInt("behavior.doubleClick.remote", 2);
    this.tarSupport =propertiesW.getBoolean("behavior.doubleClick.tarSupport", true);
    this.keymapProfile =propertiesW.getString("behavior.keymap.profile", "CrossFTP");

    // A missing language or country falls back to the default locale at load time, and the
    // fallback is then saved like a stored value.
    this.language =propertiesW.getString("display.locale.language", null);
    if (language == null) {
      language = Locale.getDefault().getLanguage();
    }
    this.country =propertiesW.getString("display.locale.country", null);
    if (country == null) {
      country = Locale.getDefault().getCountry();
    }
    // With no stored look and feel, Linux gets a fixed look-and-feel class, and other platforms
    // get UIManager's system look and feel.
    this.lookAndFeelClassName =propertiesW.getString("display.laf.classname", "");
    if (lookAndFeelClassName.equals("")) {
      if (DesktopOpener.isLinux()) {
        lookAndFeelClassName = "com.jgoodies.looks.plastic.PlasticLookAndFeel";
      } else {
        lookAndFeelClassName = UIManager.getSystemLookAndFeelClassName();
      }
    }
    // Charset.isSupported throws for null or illegal names, and the catch turns those cases into
    // null. For example, a missing key or "no such name" ends up as getDefaultEncoding().
    commandEncoding =propertiesW.getString("display.command.encoding", null);
    try {
      if (!Charset.isSupported(commandEncoding)) {
        commandEncoding = null;
      }
    } catch (Exception e) {
      commandEncoding = null;
    }
    if (commandEncoding == null) {
      commandEncoding = getDefaultEncoding();
    }
    // The view encoding follows the same validation and fallback as the command encoding.
    viewEncoding =propertiesW.getString("display.view.encoding", null);
    try {
      if (!Charset.isSupported(viewEncoding)) {
        viewEncoding = null;
      }
    } catch (Exception e) {
      viewEncoding = null;
    }
    if (viewEncoding == null) {
      viewEncoding = getDefaultEncoding();
    }
    
    // The stored digit string is turned into the option array by DialogUtil.splitDigits with width
    // 4. saveSettings turns it back with joinDigits.
    String fileExistsDefaultValue = "000000000000000";
    fileExistsOptions =
        DialogUtil.splitDigits(
                propertiesW.getString("fileExistsOptions", fileExistsDefaultValue), 4);

    // Colours are stored as the ints Color.getRGB returns, so the defaults include full alpha.
    this.logCommandColor =propertiesW.getInt("display.log.command.color", Color.BLACK.getRGB());
    this.logLeftReplyColor =propertiesW.getInt("display.log.leftreply.color", Color.GREEN.getRGB());
    this.logRightReplyColor =propertiesW.getInt("display.log.rightreply.color", Color.BLUE.getRGB());
    this.logInfoColor =propertiesW.getInt("display.log.info.color", Color.MAGENTA.getRGB());
    this.logErrorColor =propertiesW.getInt("display.log.error.color", Color.RED.getRGB());
    this.logBackgroundColor =propertiesW.getInt("display.log.background.color", Color.WHITE.getRGB());
    // These two table keys use the same "diaplay" spelling as saveSettings, so both methods have
    // to stay in step.
    this.tableBackgroundColor =propertiesW.getInt("diaplay.table.background.color", Color.WHITE.getRGB());
    this.tableLinkAndArchiveColor =propertiesW.getInt("diaplay.table.linkAndArchive.color", Color.BLUE.getRGB());
    // The first setThreadColor call pads both vectors to 40 entries. Indexes from 8 on have random
    // defaults, so an absent key gives a new colour on each load.
    for (int i = 0; i < 40; i++) {
      setThreadColor(i, propertiesW.getInt("display.thread.color." + String.valueOf(i), getDefaultThreadColor(i)));
    }

    // A font name of "Default" is passed as it is to the Font constructor, which uses the Dialog
    // family for a name it does not know.
    this.tablesFontName =propertiesW.getString("display.tables.font.name", "Default");
    this.tablesFontStyle =propertiesW.getInt("display.tables.font.style", Font.PLAIN);
    this.tablesFontSize =propertiesW.getInt("display.tables.font.size", 12);
    this.logFontName =propertiesW.getString("display.log.font.name", "Default");
    this.logFontStyle =propertiesW.getInt("display.log.font.style", Font.PLAIN);
    this.logFontSize =propertiesW.getInt("display.log.font.size", 11);

    this.tabPlacement =propertiesW.getInt("display.tab.placement", SwingConstants.TOP);
    this.toolbarBigIcon =propertiesW.getBoolean("display.toolbar.bigIcon", true);
    // The file-system icon setting defaults to true only on Windows and Mac.
    boolean defaultFileSystemIcon = false;
    if (DesktopOpener.isWindows() || DesktopOpener.isMac()) {
      defaultFileSystemIcon = true;
    }
    this.fileSystemIcon =propertiesW.getBoolean("display.fileSystemIcon", defaultFileSystemIcon);

    // SSL/TLS ciphers
    this.sslEnabled =propertiesW.getBoolean("security.ssltls.useEnabled", false);
    String cipherString = propertiesW.getString("security.ssltls.ciphers", "");
    // parseCipherList refills the current list object and returns it, so holders of the old
    // reference see the new contents.
    this.sslCiphers = parseCipherList(cipherString, sslCiphers);
    
    // SSH ciphers
    this.sshEnabled =propertiesW.getBoolean("security.ssh.useEnabled", false);
    cipherString = propertiesW.getString("security.ssh.ciphers", "");
    // The SSH cipher list is parsed in the same way into its existing list.
    this.sshCiphers = parseCipherList(cipherString, sshCiphers);

    // write out a fresh option file when none could be loaded
    if (firstRun) {
      // When the file could not be read, the defaults just loaded are written out at once. The
      // next start can then load a file.
      saveSettings();
    }
  }

  /**
   * Indexes 0 to 7 map to fixed AWT colours, and each call for those gives the same value. Any
   * other index is random on every call.
   */
  public static int getDefaultThreadColor(int index) {
    int newColor;
    switch (index) {
      case 0:
        newColor = Color.GREEN.getRGB();
        break;
      case 1:
        newColor = Color.BLUE.getRGB();
        break;
      case 2:
        newColor = Color.BLACK.getRGB();
        break;
      case 3:
        newColor = Color.MAGENTA.getRGB();
        break;
      case 4:
        newColor = Color.RED.getRGB();
        break;
      case 5:
        newColor = Color.YELLOW.getRGB();
        break;
      case 6:
        newColor = Color.PINK.getRGB();
        break;
      case 7:
        newColor = Color.ORANGE.getRGB();
        break;
      default:
        // Color.BLACK.getRGB() is -16777216, so the product lies between -16777216 and 0; for
        // example a random value of 0.5 gives -8388608.
        newColor = (int) (Math.random() * Color.BLACK.getRGB());
        break;
    }
    return newColor;
  }

  public final boolean isShowRemoteHiddenFiles() {
    return showRemoteHiddenFiles;
  }

  public final void setShowRemoteHiddenFiles(boolean showRemoteHiddenFiles) {
    this.showRemoteHiddenFiles = showRemoteHiddenFiles;
  }

  /**
   * Writes every field into the retained Properties and then stores them. String fields must not
   * be null, because Properties, as a Hashtable, throws NullPointerException on null values;
   * loadSettings assigns them first, so call loadSettings before this.
   */
  public final void saveSettings() {
    // Writes the register code as an empty string when none is set, so the put never receives
    // null.
    properties.setProperty("registerCode", getRegisterCodeOrEmpty());
    properties.setProperty("registerRetrieveTime", String.valueOf(registerRetrieveTime));
    properties.setProperty("registerVersion", registerVersion);
    properties.setProperty("logs.historyNumber", String.valueOf(historyNumber));
    // Booleans are written as "T" or "F".
    properties.setProperty("agreeEula", agreeEula ? "T" : "F");
    // enables or disables the queue restore dialog on startup.
    properties.setProperty("startup.display.queueRestoreDialog", restoreQueueDialog ? "T" : "F");
    // enables or disables showing crashed files in the queue.
    properties.setProperty("queue.showCrashed", showCrashed ? "T" : "F");
    properties.setProperty("view.command_line", commandLine ? "T" : "F");
    properties.setProperty("view.quick_connect_bar", quickConnectBar ? "T" : "F");
    properties.setProperty("view.queuePanel", queuePanelShown ? "T" : "F");
    properties.setProperty("view.messagePanel", messagePanelShown ? "T" : "F");
    properties.setProperty("view.queuePanel.vPos", Integer.toString(queuePanelVPos));
    properties.setProperty("view.queuePanel.hPos", Integer.toString(queuePanelHPos));
    // general configuration, user email, check update and default folder to
    // dowmload
    properties.setProperty("general.checkUpdate", checkUpdate ? "T" : "F");
    // The email, the download path and the other strings below come straight from their fields, so
    // none of them may be null at this point.
    properties.setProperty("general.email", email);
    properties.setProperty("general.defaultDownloadPath", defaultDownloadPath);
    properties.setProperty("general.load.tabs", loadTabs ? "T" : "F");
    properties.setProperty("general.connect.timeout", Integer.toString(connectTimeout));
    // These values go through their getters so the replaced values are stored: a retryDelay of 0
    // is written as "30".
    properties.setProperty("general.connect.retryDelay", Integer.toString(getRetryDelay()));
    properties.setProperty("general.connect.retryCount", Integer.toString(getRetryCount()));
    // getConcurrentNum also clamps the field; an unregistered run writes "1".
    properties.setProperty("general.connect.concurrentNum", Integer.toString(getConcurrentNum()));

    // general connection mode
    properties.setProperty("connection.mode", Integer.toString(connectMode));
    properties.setProperty("connection.maxLoginsPerSite", Integer.toString(maxLoginsPerSite));

    // server certificate verification
    properties.setProperty("connection.verifyServerCerts", Integer.toString(getVerifyServerCerts()));
    
    // connection mode - port range and address
    properties.setProperty("connection.active.externalAddress", externalAddress);
    // portRangeString comes from loadSettings or setPortRangeString; what portRange resolved from
    // it is not saved.
    properties.setProperty("connection.active.portRange", portRangeString);

    // identserver
    properties.setProperty("connection.identServer.enable", identServerEnabled ? "T" : "F");
    // identServerUserId starts as null in its field initialiser, and loadSettings replaces it with
    // a string, an empty one by default.
    properties.setProperty("connection.identServer.userID", identServerUserId);
    properties.setProperty("connection.identServer.system", identServerSystem);
    properties.setProperty("connection.identServer.port", String.valueOf(identServerPort));

    // Removes every numbered proxy key before the list is written again. "connection.proxy." has
    // 17 characters, so charAt(17) is the first character of the id: connection.proxy.2.host is
    // removed, while connection.proxy.default is kept.
    for (Iterator it = properties.keySet().iterator(); it.hasNext();) {
      String k = (String) it.next();
      if (k.startsWith("connection.proxy.") && k.length() > 17 && Character.isDigit(k.charAt(17))) {
        it.remove();
      }
    }
    // Proxies are renumbered from 1 and index 0, "None", is skipped; for example, proxies loaded
    // under ids 3 and 7 are saved as 1 and 2.
    for (int j = 1; j < proxies.size(); j++) {
      ProxyEntry proxy = (ProxyEntry) proxies.get(j);
      String key0 = "connection.proxy." + j + ".";
      properties.setProperty(key0 + "name", proxy.getName());
      properties.setProperty(key0 + "type", Integer.toString(proxy.getProxyType()));
      properties.setProperty(key0 + "host", proxy.getHost());
      // The port key matches the one loadSettings reads, with the prefix repeated after the id.
      properties.setProperty(key0 + "connection.proxy.port", Integer.toString(proxy.getPort()));
      // Optional fields that are null are removed, so the file does not keep an old value for that
      // proxy number.
      if (proxy.getUser() == null) {
        properties.remove(key0 + "username");
      } else {
        properties.setProperty(key0 + "username", proxy.getUser());
      }
      if (proxy.getPassword() == null) {
        properties.remove(key0 + "password");
      } else {
        try {
          // The password is encrypted with appName. If that throws, no password key is written,
          // because the sweep above already removed the old one.
          properties.setProperty(key0 + "password", Crypto.forKey(appName).encrypt(proxy.getPassword()));
        } catch (CryptoException e) {
          log.error(e.getMessage());
        }
      }
      if (proxy.getDomain() == null) {
        properties.remove(key0 + "domain");
      } else {
        properties.setProperty(key0 + "domain", proxy.getDomain());
      }
    }
    // The default proxy is read through its getter, which substitutes "None" so this put never
    // receives null.
    properties.setProperty("connection.proxy.default", getDefaultProxy());

    // anti idle
    properties.setProperty("connection.antiIdle.isSend", antiIdleSend ? "T" : "F");
    // Writes the anti-idle command, which loadSettings has limited to 0..4.
    properties.setProperty("connection.antiIdle.command", Integer.toString(antiIdleCommand));
    properties.setProperty("connection.antiIdle.interval", Integer.toString(antiIdleInterval));
    properties.setProperty("connection.antiIdle.stop", antiIdleStop ? "T" : "F");
    properties.setProperty("connection.antiIdle.stop.interval", Integer.toString(antiIdleStopInterval));

    // transfer mode
    properties.setProperty("transfer.mode", Integer.toString(transferMode));
    properties.setProperty("transfer.toBundle", transferToBundle ? "T" : "F");
    // Only this key spelling is written, so the alternate key that loadSettings removed does not
    // come back.
    properties.setProperty("transfer.verifyChecksum", verifyChecksum ? "T" : "F");
    properties.setProperty("transfer.autoRefreshDir", autoRefreshDir ? "T" : "F");
    properties.setProperty("transfer.blockSize", Integer.toString(getBlockSize()));

    // These flags go through the registration-gated getters, so an unregistered run stores "F"
    // even when the fields are true.
    properties.setProperty("transfer.obey.downloadSpeedLimit", isObeyDownloadSpeedLimit() ? "T" : "F");
    properties.setProperty("transfer.downloadSpeedLimit", Integer.toString(downloadSpeedLimit));
    properties.setProperty("transfer.obey.uploadSpeedLimit", isObeyUploadSpeedLimit() ? "T" : "F");
    properties.setProperty("transfer.uploadSpeedLimit", Integer.toString(uploadSpeedLimit));
    // The getter turns zero or negative counts into 3 before they are written.
    properties.setProperty("transfer.queueitem.retryCount", Integer.toString(getQueueItemRetryCount()));
    properties.setProperty("transfer.upload.caseConversion", Integer.toString(uploadCaseConversion));
    properties.setProperty("transfer.download.caseConversion", Integer.toString(downloadCaseConversion));
    properties.setProperty("transfer.permission.inheritance", Short.toString(permissionInheritance));

    // view log.operation section
    properties.setProperty("operation.showLocalHiddenFiles", showLocalHiddenFiles ? "T" : "F");
    properties.setProperty("operation.showRemoteHiddenFiles", showRemoteHiddenFiles ? "T" : "F");
    properties.setProperty("operation.f4editor", f4Editor);
    properties.setProperty("operation.f4editor.parameter", f4EditorParameter);
    properties.setProperty("operation.shell.commmand", shellCommand);
    properties.setProperty("operation.shell.parameters", shellParameters);
    properties.setProperty("operation.diffmerge.command", diffMergeCommand);
    properties.setProperty("operation.diffmerge.parameter", diffMergeParameter);

    // sound and triggers
    properties.setProperty("sound.enable", soundEnabled ? "T" : "F");
    properties.setProperty("trigger.enable", triggerEnabled ? "T" : "F");

    // Null slots are skipped. Slots filled by loadSettings hold empty strings and are written.
    for (int i = 0; i < soundTriggers[0].length; i++) {
      if (soundTriggers[0][i] != null) {
        properties.setProperty("sounds.soundEvent." + i, soundTriggers[0][i]);
      }
      if (soundTriggers[1][i] != null) {
        properties.setProperty("sounds.triggerPath." + i, soundTriggers[1][i]);
      }
      if (soundTriggers[2][i] != null) {
        properties.setProperty("sounds.triggerParams." + i, soundTriggers[2][i]);
      }
    }

    // behavior configuration
    properties.setProperty("behavior.drag.pane", Integer.toString(dragPane));
    properties.setProperty("behavior.doubleClick.local", Integer.toString(doubleClickLocal));
    properties.setProperty("behavior.doubleClick.remote", Integer.toString(doubleClickRemote));
    properties.setProperty("behavior.doubleClick.tarSupport", tarSupport ? "T" : "F");
    properties.setProperty("behavior.keymap.profile", keymapProfile);

    properties.setProperty("display.locale.language", language);
    properties.setProperty("display.locale.country", country);
    properties.setProperty("display.laf.classname", lookAndFeelClassName);
    properties.setProperty("display.command.encoding", commandEncoding);
    properties.setProperty("display.view.encoding", viewEncoding);

    properties.setProperty("display.log.command.color", String.valueOf(logCommandColor));
    properties.setProperty("display.log.leftreply.color", String.valueOf(logLeftReplyColor));
    properties.setProperty("display.log.rightreply.color", String.valueOf(logRightReplyColor));
    properties.setProperty("display.log.info.color", String.valueOf(logInfoColor));
    properties.setProperty("display.log.error.color", String.valueOf(logErrorColor));
    properties.setProperty("display.log.background.color", String.valueOf(logBackgroundColor));
    properties.setProperty("diaplay.table.background.color", String.valueOf(tableBackgroundColor));
    properties.setProperty("diaplay.table.linkAndArchive.color", String.valueOf(tableLinkAndArchiveColor));
    // All 40 thread colours are written, from threadColorValues unless that vector holds exactly i
    // entries, in which case the default colour for i is used.
    for (int i = 0; i < 40; i++) {
      int threadColorValue;
      if (i >= 40) {
        log.error("Color index is out of the array");
        threadColorValue = Color.WHITE.getRGB();
      } else {
        threadColorValue = threadColorValues.size() == i ? getDefaultThreadColor(i) : ((Integer) threadColorValues.get(i)).intValue();
      }
      properties.setProperty("display.thread.color." + String.valueOf(i), String.valueOf(threadColorValue));
    }
    properties.setProperty("display.tables.font.name", tablesFontName);
    properties.setProperty("display.tables.font.size", String.valueOf(tablesFontSize));
    properties.setProperty("display.tables.font.style", String.valueOf(tablesFontStyle));
    properties.setProperty("display.log.font.name", logFontName);
    properties.setProperty("display.log.font.size", String.valueOf(logFontSize));
    properties.setProperty("display.log.font.style", String.valueOf(logFontStyle));

    properties.setProperty("display.tab.placement", String.valueOf(tabPlacement));
    properties.setProperty("display.toolbar.bigIcon", toolbarBigIcon ? "T" : "F");
    properties.setProperty("display.fileSystemIcon", fileSystemIcon ? "T" : "F");

    // joinDigits turns the array back into the digit string that loadSettings passes to
    // splitDigits.
    properties.setProperty("fileExistsOptions", DialogUtil.joinDigits(fileExistsOptions));

    
    // SSL/TLS ciphers
    properties.setProperty("security.ssltls.useEnabled", sslEnabled ? "T" : "F");
    // The cipher lists are saved as comma-separated strings, which parseCipherList reads back.
    properties.setProperty("security.ssltls.ciphers", toCipherString(sslCiphers));
    
    // SSH ciphers
    properties.setProperty("security.ssh.useEnabled", sshEnabled ? "T" : "F");
    properties.setProperty("security.ssh.ciphers", toCipherString(sshCiphers));

    try {
      // Errors while storing are only logged, so callers get no sign that the save failed.
      properties.store(getOptionFile().openOutputStream(), "CrossFTP Configuration File");
      log.debug("GlobalOption saved.");
    } catch (Exception e) {
      log.error("Error storing CrossFTP property file\n" + e);
    }
  }

  /**
   * Joins the trimmed, non-blank entries with commas. The comma depends only on whether any
   * element follows, so ["A", " B ", ""] gives "A,B,", which parseCipherList still reads back as
   * [A, B].
   */
  private static String toCipherString(List ciphers) {
    Iterator i = ciphers.iterator();
    String tmp = "";
    while(i.hasNext()) {
      String c = (String) i.next();
      if(c != null) {
        c = c.trim();
        if(!c.equals("")) {
          tmp += c;
          if(i.hasNext()) {
            tmp += ",";
          }
        }
      }
    }
    return tmp;
  }

  /**
   * Splits on commas, trims each token and drops blank ones; for example "A, ,B" gives [A, B]. The
   * passed list is cleared and refilled, and then returned itself.
   */
  private static List parseCipherList(String cipherString, List ciphers) {
    StringTokenizer st = new StringTokenizer(cipherString,",");
    ciphers.clear();
    while(st.hasMoreTokens()) {
      String c = st.nextToken();
      c = c.trim();
      if(!c.equals("")) {
        ciphers.add(c);
      }
    }
    return ciphers;
  }

  public final boolean isShowLocalHiddenFiles() {
    return showLocalHiddenFiles;
  }

  public final void setShowLocalHiddenFiles(boolean showLocalHiddenFiles) {
    this.showLocalHiddenFiles = showLocalHiddenFiles;
  }

  public final String[][] getSoundTriggers() {
    return soundTriggers;
  }

  public final String getViewEncoding() {
    return viewEncoding;
  }

  public final void setViewEncoding(String viewEncoding) {
    this.viewEncoding = viewEncoding;
  }

  public final String getCommandEncoding() {
    return commandEncoding;
  }

  public final void setCommandEncoding(String commandEncoding) {
    this.commandEncoding = commandEncoding;
  }

  /**
   * Indexes the array directly, so an out-of-range column or item number throws
   * ArrayIndexOutOfBoundsException.
   */
  public final int getFileExistsOption(int column, int concurrentItemNum) {
    return fileExistsOptions[column][concurrentItemNum];
  }

  /**
   * Returns the live array, so changes made through it are what saveSettings writes.
   */
  public final int[][] getFileExistsOptions() {
    return fileExistsOptions;
  }

  public final void setFileExistsOptions(int[][] fileExistsOptions) {
    this.fileExistsOptions = fileExistsOptions;
  }

  public final int getStateQ() {
    return stateQ;
  }

  public final void setStateQ(int stateQ) {
    this.stateQ = stateQ;
  }

  public final int getLogCommandColor() {
    return logCommandColor;
  }

  public final void setLogCommandColor(int logCommandColor) {
    this.logCommandColor = logCommandColor;
  }

  public final int getLogLeftReplyColor() {
    return logLeftReplyColor;
  }

  public final void setLogLeftReplyColor(int logLeftReplyColor) {
    this.logLeftReplyColor = logLeftReplyColor;
  }

  public final int getLogRightReplyColor() {
    return logRightReplyColor;
  }

  public final void setLogRightReplyColor(int logRightReplyColor) {
    this.logRightReplyColor = logRightReplyColor;
  }

  public final int getLogInfoColor() {
    return logInfoColor;
  }

  public final void setLogInfoColor(int logInfoColor) {
    this.logInfoColor = logInfoColor;
  }

  public final int getLogErrorColor() {
    return logErrorColor;
  }

  public final void setLogErrorColor(int logErrorColor) {
    this.logErrorColor = logErrorColor;
  }

  public final int getLogBackgroundColorValue() {
    return logBackgroundColor;
  }

  public final void setLogBackgroundColorValue(int logBackgroundColorValue) {
    this.logBackgroundColor = logBackgroundColorValue;
  }

  public final int getTableLinkAndArchiveColorValue() {
    return tableLinkAndArchiveColor;
  }

  private Color cachedTableLinkAndArchiveColor;

  /**
   * Builds a Color from the stored int on the first call and returns that same object after that.
   */
  public final Color getTableLinkAndArchiveColor() {
    if (cachedTableLinkAndArchiveColor == null) {
      cachedTableLinkAndArchiveColor = new Color(tableLinkAndArchiveColor);
    }
    return cachedTableLinkAndArchiveColor;
  }

  public final void setTableLinkAndArchiveColorValue(int tableLinkAndArchiveColor) {
    this.tableLinkAndArchiveColor = tableLinkAndArchiveColor;
  }

  public final int getTableBackgroundColorValue() {
    return tableBackgroundColor;
  }

  private Color cachedTableBackgroundColor;

  /**
   * Rebuilds the cached Color whenever its RGB differs from the stored int. Ints that came from
   * getRGB include full alpha and so compare equal; for example white is stored as -1 and new
   * Color(-1).getRGB() is -1.
   */
  public final Color getTableBackgroundColor() {
    if (cachedTableBackgroundColor == null || cachedTableBackgroundColor.getRGB() != tableBackgroundColor) {
      cachedTableBackgroundColor = new Color(tableBackgroundColor);
    }
    return cachedTableBackgroundColor;
  }

  private Color cachedLogBackgroundColor;

  /**
   * Follows the same compare-and-rebuild rule as the table background, against logBackgroundColor.
   */
  public final Color getLogBackgroundColor() {
    if (cachedLogBackgroundColor == null || cachedLogBackgroundColor.getRGB() != logBackgroundColor) {
      cachedLogBackgroundColor = new Color(logBackgroundColor);
    }
    return cachedLogBackgroundColor;
  }

  public final void setTableBackgroundColorValue(int tableBackgroundColor) {
    this.tableBackgroundColor = tableBackgroundColor;
  }

  /**
   * Indexes of 40 or more, and negative indexes, return white after logging. An index equal to the
   * current size appends and returns its default colour.
   */
  public final Color getThreadColor(int index) {
    if (index >= 40) {
      log.error("Color index is out of the array");
      return Color.WHITE;
    }
    // Grows threadColors alone by one entry; threadColorValues is not changed.
    if (threadColors.size() == index) {
      Color tempColor = new Color(getDefaultThreadColor(index));
      threadColors.add(tempColor);
      return tempColor;
    }
    if (index >= 0) {
      return (Color) threadColors.get(index);
    }
    log.error("Color index is smaller than zero");
    return Color.WHITE;
  }

  /**
   * The first call pads both vectors to 40 defaults, which creates random colours for indexes 8
   * and up. It then replaces the entry at index, or appends when index is 40 or more.
   */
  public final void setThreadColor(int index, int value) {
    if (threadColorValues.size() < 40) {
      for (int i = threadColorValues.size(); i < 40; i++) {
        int newColor = getDefaultThreadColor(i);
        threadColorValues.add(i, new Integer(newColor));
        threadColors.add(new Color(newColor));
      }
    }
    // Indexes below 40 always fall within the padded range, so set does not go out of bounds for
    // them.
    if (index < 40) {
      threadColorValues.set(index, new Integer(value));
      threadColors.set(index, new Color(value));
    } else {
      threadColorValues.add(new Integer(value));
      threadColors.add(new Color(value));
    }
  }

  private Font tableFont;

  private Font logFont;

  /**
   * The font is built from the name, style and size on the first call and cached. The setters do
   * not clear it, so call resetFonts after changing them.
   */
  public final Font getTableFont() {
    if (tableFont == null) {
      tableFont = new Font(tablesFontName, tablesFontStyle, tablesFontSize);
    }
    if (tableFont == null) {
      UIDefaults defaults = UIManager.getDefaults();
      for (Enumeration e = defaults.keys(); e.hasMoreElements();) {
        Object key = e.nextElement();
        Object value = defaults.get(key);
        if (value != null && value instanceof Font) {
          tableFont = (Font) value;
          break;
        }
      }
    }
    return tableFont;
  }

  /**
   * Clears both cached fonts so the next getTableFont or getLogFont call builds them from the
   * current name, style and size fields.
   */
  public final void resetFonts() {
    tableFont = null;
    logFont = null;
  }

  public final void setTablesFontName(String tablesFontName) {
    this.tablesFontName = tablesFontName;
  }

  public final void setTablesFontStyle(int tablesFontStyle) {
    this.tablesFontStyle = tablesFontStyle;
  }

  public final void setTablesFontSize(int tablesFontSize) {
    this.tablesFontSize = tablesFontSize;
  }

  public final String getLogFontName() {
    return logFontName;
  }

  public final void setLogFontName(String logFontName) {
    this.logFontName = logFontName;
  }

  public final void setLogFontStyle(int logFontStyle) {
    this.logFontStyle = logFontStyle;
  }

  public final int getLogFontSize() {
    return logFontSize;
  }

  public final void setLogFontSize(int logFontSize) {
    this.logFontSize = logFontSize;
  }

  /**
   * Cached like the table font, so it follows logFontName, logFontStyle and logFontSize only after
   * resetFonts.
   */
  public final Font getLogFont() {
    if (logFont == null) {
      logFont = new Font(logFontName, logFontStyle, logFontSize);
    }
    if (logFont == null) {
      UIDefaults defaults = UIManager.getDefaults();
      for (Enumeration e = defaults.keys(); e.hasMoreElements();) {
        Object key = e.nextElement();
        Object value = defaults.get(key);
        if (value != null && value instanceof Font) {
          logFont = (Font) value;
          break;
        }
      }
    }
    return logFont;
  }

  /**
   * A count of zero or less reads as 3, and saveSettings writes that value back.
   */
  public final int getQueueItemRetryCount() {
    if (queueItemRetryCount > 0) {
      return queueItemRetryCount;
    } else {
      return 3;
    }
  }

  public final void setQueueItemRetryCount(int queueItemRetryCount) {
    this.queueItemRetryCount = queueItemRetryCount;
  }

  private String f4Editor;

  private String f4EditorParameter;

  private String shellCommand;

  private String shellParameters;

  public final String getF4Editor() {
    return f4Editor;
  }

  public final void setF4Editor(String f4Editor) {
    this.f4Editor = f4Editor;
  }

  public final String getF4EditorParameter() {
    return f4EditorParameter;
  }

  public final void setF4EditorParameter(String f4EditorParameter) {
    this.f4EditorParameter = f4EditorParameter;
  }

  public final String getShellCommand() {
    return shellCommand;
  }

  public final void setShellCommand(String shellCommand) {
    this.shellCommand = shellCommand;
  }

  public final String getShellParameters() {
    return shellParameters;
  }

  public final void setShellParameters(String shellParameters) {
    this.shellParameters = shellParameters;
  }

  private String diffMergeCommand;

  private String diffMergeParameter;

  public final void setDiffMergeCommand(String diffMergeCommand) {
    this.diffMergeCommand = diffMergeCommand;
  }

  public final String getDiffMergeCommand() {
    return diffMergeCommand;
  }

  public final void setDiffMergeParameter(String diffMergeParameter) {
    this.diffMergeParameter = diffMergeParameter;
  }

  public final String getDiffMergeParameter() {
    return diffMergeParameter;
  }
  
}
