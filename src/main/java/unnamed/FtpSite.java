/*
 * Keeps the settings of one saved remote site (protocol, host, port, credentials, timeouts,
 * limits, encoding, file-exists rules) and converts them to and from a SiteSettings record through
 * writeTo and readFrom. Many getters come in pairs. The plain getter returns the stored value, and
 * the effective getter falls back to a GlobalOption value when the stored one is zero, empty or
 * negative. setUrl parses a typed URL into protocol, user, password, host, path and port, and
 * buildUrl writes one back. Passwords are handled in two ways: the raw password from
 * getRawPassword is encrypted with the master key for storage, while a plain password is cached
 * here beside a copy encrypted with the application name as key. The site also carries runtime
 * state such as its transfer slot, distribution items grouped by origin key, and bucket maps.
 */
package unnamed;

import java.awt.Color;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.Icon;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

public final class FtpSite extends FileSystemHandle
{
  private static Log log = LogFactory.getLog(FtpSite.class);
  private static FtpSite defaultSite = null;
  private String path = "";
  private String comment = "";
  /**
   * "AUTO" is also the value readFrom uses when the settings hold no listing mode.
   */
  private String listingMode = "AUTO";
  private String encoding = "";
  private String fallbackEncoding = "";
  private int connectMode;
  private boolean utf8Names;
  private boolean passiveMode;
  private boolean skipChecksum;
  private boolean secureData;
  private boolean asciiMode = false;
  private String startDir = "";
  private String website = "";
  private int downloadLimit;
  private int uploadLimit;
  private int maxConnections = 0;
  /**
   * A value of -1 means "not set": getEffectiveRetryDelay and getEffectiveRetryCount use the
   * global value for any value that is not above zero.
   */
  private int retryDelay = -1;
  private int retryCount = -1;
  private int connectTimeout = 0;
  private int idleTimeout = 0;
  private String remark = "";
  private String alternatePath = "";
  private String privateKeyFile = "";
  private String certificateFile = "";
  private boolean hostKeyCheck = false;
  /**
   * Protocol code as buildUrl and setProtocolName map it: 1 ftp, 2 to 4 ftps, 5 sftp, 6 and 7
   * webdav over http and https, 8 and 9 s3.
   */
  private int protocol = 1;
  private int transferMode;
  /**
   * Indexed as [taskType][item]. readFrom rebuilds it with splitDigits in rows of 4, and a zero
   * entry falls back to getDefaultFileExists in getFileExistsOption.
   */
  private int[][] fileExistsOptions = new int[3][4];
  private int fileExistsOverride = 0;
  /**
   * A new site starts at true, but readFrom reads a missing value as false.
   */
  private boolean useGlobalFileExists = true;
  private boolean hashVerify = false;
  private boolean remoteHidden = true;
  private boolean disabled = false;
  private boolean keepPath = false;
  private int loginLimit = 0;
  private String proxyName = null;
  private boolean keepAliveEnabled = true;
  private boolean autoRefresh = true;
  private boolean explicitTls = false;
  private boolean secureOnly = false;
  private String hostKey = null;
  private String password = null;
  private String encryptedPassword = null;
  private boolean anonymous = true;
  private boolean preserveTimes = true;
  private boolean tlsSession = false;
  private boolean dirty = false;
  private boolean pretSupported = false;
  private long lastAccess = -1L;
  /**
   * Runtime only and never written by writeTo; -1 means no transfer thread holds the site, which
   * getStatus reports as 0.
   */
  private int slotIndex = -1;
  private int priority = -1;
  private short permissionInheritance = 0;
  private boolean verifyCert = true;
  private int maxSessions = 0;
  private long lastRun = 0L;
  private Color highlightColor = null;
  /**
   * Maps an origin key to the list of DistributionItem objects for that origin, filled by addItem
   * and pruned by removeItems.
   */
  private Hashtable listsByKey = new Hashtable();
  private Hashtable extraSettings = new Hashtable();
  private Hashtable<String, OriginAccessIdentity> originAccessIdentities = new Hashtable<>();
  private Map<String, Bucket> buckets = new Hashtable<>();

  public FtpSite()
  {
    // Port 21 and root "/" make a bare new site plain FTP at the root; fromSettings and createNew
    // both start from this state.
    super((byte) 0);
    setPort(21);
    setRootPath("/");
  }

  @Override
  public final List getChildren()
  {
    // The list is built once from the bookmarks stored for this site id. Bookmarks added later do
    // not appear while this cached list exists.
    if (this.children == null) {
      this.children = new Vector();
      List names;
      Iterator ite = (names = AppSettings.getInstance().getBookmarks(getSiteId())).iterator();
      while (ite.hasNext()) {
        this.children.add(FtpFile.forSite(this, (String)ite.next()));
      }
    }
    return this.children;
  }

  public final synchronized Hashtable getSettingsTable() {
    return AppSettings.getInstance().getFileBookmarks(getSiteId());
  }

  public final boolean isVirtual()
  {
    return false;
  }

  public final void setPriority(int priority) {
    this.priority = priority;
  }

  public final int getPriority()
  {
    return this.priority;
  }

  public final void markDirty(boolean lock) {
    this.dirty = true;
  }

  public final boolean isPretSupported() {
    return this.pretSupported;
  }

  public final void setPretSupported(boolean pretSupported) {
    this.pretSupported = pretSupported;
  }

  public final boolean isDirty() {
    return this.dirty;
  }

  public final boolean isS3()
  {
    // The two S3 codes that setProtocolName gives to "s3" and "s3/https".
    return (this.protocol == 8) || (this.protocol == 9);
  }

  public final boolean isPreserveTimes()
  {
    return this.preserveTimes;
  }

  public final void setPreserveTimes(boolean preserve)
  {
    this.preserveTimes = preserve;
  }

  public final boolean isHashVerify() {
    return this.hashVerify;
  }

  public final void setRemark(String remark)
  {
    this.remark = remark;
  }

  public final String getRemark()
  {
    return this.remark;
  }

  public final void setHostKeyCheck(boolean check)
  {
    this.hostKeyCheck = check;
  }

  public final boolean isHostKeyCheck()
  {
    return this.hostKeyCheck;
  }

  public final void setPrivateKeyFile(String fileName)
  {
    this.privateKeyFile = fileName;
  }

  public final String getPrivateKeyFile()
  {
    return this.privateKeyFile;
  }

  public final void setCertificateFile(String name)
  {
    this.certificateFile = name;
  }

  public final String getCertificateFile()
  {
    return this.certificateFile;
  }

  public final void setAlternatePath(String path)
  {
    this.alternatePath = path;
  }

  public final String getAlternatePath()
  {
    return this.alternatePath;
  }

  public final void setHashVerify(boolean v)
  {
    this.hashVerify = v;
  }

  public final boolean isTlsSession() {
    return this.tlsSession;
  }

  public final void setTlsSession(boolean tlsSession) {
    this.tlsSession = tlsSession;
  }

  public final int getIdleTimeout() {
    return this.idleTimeout;
  }

  public final boolean isRemoteHidden() {
    return this.remoteHidden;
  }

  public final boolean isShowingRemoteHidden()
  {
    // Hidden remote files are shown only when both the per-site flag and the global option are on.
    return (this.remoteHidden) && (GlobalOption.getInstance().isShowRemoteHiddenFiles());
  }

  public final void setRemoteHidden(boolean remoteHidden) {
    this.remoteHidden = remoteHidden;
  }

  public final boolean isKeepPath() {
    return this.keepPath;
  }

  public final void setKeepPath(boolean keepPath) {
    this.keepPath = keepPath;
  }

  public final void setIdleTimeout(int i) {
    this.idleTimeout = i;
  }

  public final int getConnectTimeout()
  {
    return this.connectTimeout;
  }

  public final void setConnectTimeout(int t)
  {
    this.connectTimeout = t;
  }

  public final void setSecureData(boolean secureData) {
    this.secureData = secureData;
  }

  public final boolean isSecureData()
  {
    return this.secureData;
  }

  public final void setAsciiMode(boolean asciiMode)
  {
    this.asciiMode = asciiMode;
  }

  public final boolean isAsciiMode()
  {
    return this.asciiMode;
  }

  public final void setKeepAliveEnabled(boolean enabled)
  {
    this.keepAliveEnabled = enabled;
  }

  public final boolean isKeepAliveEnabled()
  {
    return this.keepAliveEnabled;
  }

  public final void setHostKey(String key)
  {
    this.hostKey = key;
  }

  public final String getHostKey()
  {
    return this.hostKey;
  }

  public final short getPermissionInheritanceValue() {
    return this.permissionInheritance;
  }

  public final void setPermissionInheritanceValue(short i) {
    this.permissionInheritance = i;
  }

  public final short getPermissionInheritance()
  {
    // A stored 0 means "use the global setting"; any other value overrides it.
    if (this.permissionInheritance == 0) return GlobalOption.getInstance().getPermissionInheritance();
    return this.permissionInheritance;
  }

  public final void setPlainPassword(String s)
  {
    this.password = s;
    // A blank password clears the encrypted copy. If encryption fails, the previous encrypted
    // value stays while the plain one is replaced.
    if ((s == null) || (s.trim().equals("")))
      this.encryptedPassword = "";
    else
      try
      {
        this.encryptedPassword = Crypto.forKey(GlobalOption.getInstance().getAppName()).encrypt(s);
      }
      catch (CryptoException ce) {
        System.out.println(ce.getMessage());
        log.error(ce);
      }
  }

  /**
   * @return the password as sites.xml stores it: encrypted with the master key
   */
  public final String getPassword()
  {
    // An empty raw password is saved as "" without calling Crypto. An encryption failure also
    // gives "", so writeTo then saves no password.
    String raw = getRawPassword();
    if ((raw == null) || (raw.equals(""))) return "";
    try {
      return Crypto.forKey(BookmarkManager.getInstance().getMasterKey()).encrypt(raw);
    } catch (CryptoException ce) {
      log.error(ce);
      return "";
    }
  }

  /**
   * @param stored the password as sites.xml stores it: encrypted with the master key
   */
  public final void setPassword(String stored)
  {
    // Blank or undecryptable input leaves the raw password as "" rather than keeping the earlier
    // one.
    if ((stored == null) || (stored.trim().equals(""))) {
      setRawPassword("");
      return;
    }
    try {
      setRawPassword(Crypto.forKey(BookmarkManager.getInstance().getMasterKey()).decrypt(stored));
    } catch (CryptoException ce) {
      log.error(ce);
      setRawPassword("");
    }
  }

  public final String getPlainPassword()
  {
    // The plain password is decrypted once and cached. setPlainPassword stores the result and
    // re-encrypts it. If decryption fails, password stays null and null is returned.
    if (this.password != null) return this.password;
    if ((this.encryptedPassword == null) || (this.encryptedPassword.trim().equals("")))
      setPlainPassword("");
    else
      try {
        setPlainPassword(Crypto.forKey(GlobalOption.getInstance().getAppName()).decrypt(this.encryptedPassword));
      } catch (CryptoException ce) {
        System.out.println(ce.getMessage());
        log.error(ce);
      }
    return this.password;
  }

  /**
   * @param withHost true to name the host after the user
   * @return the text of the password prompt at login
   */
  public final String getPasswordPrompt(boolean withHost)
  {
    // Example: user "u", host "h" and withHost true give the translated "Password_for" text
    // followed by " u@h".
    return StringUtil.tran("Password_for") + " " + getUserName() + (withHost ? "@" + getHost() : "");
  }

  /**
   * @return the transfer thread that last worked on the site (-1 none); runtime only
   */
  public final int getSlotIndex()
  {
    return this.slotIndex;
  }

  public final void setSlotIndex(int slotIndex)
  {
    this.slotIndex = slotIndex;
  }

  /**
   * @return 1 while a transfer thread holds the site, else 0
   */
  public final int getStatus()
  {
    return this.slotIndex >= 0 ? 1 : 0;
  }

  /**
   * @return an icon given to the site in its extra settings ("icon"), or null
   */
  public final Icon getCustomIcon()
  {
    return (Icon) this.extraSettings.get("icon");
  }

  public final long getLastAccess()
  {
    return this.lastAccess;
  }

  public final void setLastAccess(long l) {
    this.lastAccess = l;
  }

  public final void setAutoRefresh(boolean autoRefresh)
  {
    this.autoRefresh = autoRefresh;
  }

  public final boolean isAutoRefresh() {
    return this.autoRefresh;
  }

  public final void setVerifyCert(boolean sslVerifyCert) {
    this.verifyCert = sslVerifyCert;
  }

  public final boolean isVerifyCert() {
    return this.verifyCert;
  }

  public final void setExplicitTls(boolean v) {
    this.explicitTls = v;
  }

  public final boolean isExplicitTls() {
    // The stored flag counts only for the three ftps codes, so for any other protocol this is
    // false, and writeTo saves it as "F".
    if ((this.protocol == 2) || (this.protocol == 3) || (this.protocol == 4)) return this.explicitTls;
    return false;
  }

  public final void setSecureOnly(boolean v) {
    this.secureOnly = v;
  }

  public final boolean isSecureOnly() {
    return this.secureOnly;
  }

  public final String getProxyName() {
    return this.proxyName;
  }

  public final void setProxyName(String proxyName) {
    this.proxyName = proxyName;
  }

  public final ProxyEntry getProxy()
  {
    ProxyEntry proxy;
    // An empty or missing proxy name means the site uses the global default proxy.
    if ((this.proxyName == null) || (this.proxyName.equals(""))) {
      proxy = GlobalOption.getInstance().getProxyByName(GlobalOption.getInstance().getDefaultProxy());
    }
    else
      proxy = GlobalOption.getInstance().getProxyByName(this.proxyName);
    // An unknown proxy name is reported and replaced with the entry named "None".
    if (proxy == null) {
      AppContext.getInstance().getLogger(null).reportInfo("Proxy not found for site " + getDisplayName());

      proxy = GlobalOption.getInstance().getProxyByName("None");
    }

    // A clone is returned, so a caller that changes the proxy does not alter the entry held by
    // GlobalOption.
    proxy = (ProxyEntry)proxy.clone();
    return proxy;
  }

  public final String getUrlString(boolean ignorePassword) {
    return buildUrl(false, ignorePassword);
  }

  public final String buildUrl(boolean isFullUrl, boolean ignorePassword) {
    String newUrl = "";
    // Chooses the scheme from the protocol code; any unknown code falls back to ftp.
    switch (this.protocol) {
    case 1:
      newUrl = "ftp://";
      break;
    case 2:
    case 3:
    case 4:
      newUrl = "ftps://";
      break;
    case 5:
      newUrl = "sftp://";
      break;
    case 6:
      newUrl = "http://";
      break;
    case 7:
      newUrl = "https://";
      break;
    case 8:
    case 9:
      newUrl = "s3://";
      break;
    default:
      newUrl = "ftp://";
    }

    // User info is written only when isFullUrl is false, the site is not anonymous, and the user
    // name is neither blank nor "anonymous". The password is added as "user:password@" unless
    // ignorePassword is set or the raw password is empty.
    if ((!isFullUrl) && (!isAnonymous()) && 
      (!getUserName().trim().equals("")) && !getUserName().equals("anonymous")) {
      newUrl = newUrl + getUserName();
      if ((getUserName() != null) && (!getUserName().equals(""))) {
        if ((!ignorePassword) && (!getRawPassword().equals(""))) {
          newUrl = newUrl + ":";
          newUrl = newUrl + getRawPassword();
        }
        newUrl = newUrl + "@";
      }
    }

    newUrl = newUrl + getHost();
    if (getPort() != 21) newUrl = newUrl + ":" + String.valueOf(getPort());
    return newUrl;
  }

  /** Whether a typed URL names its port; setUrl gives one that names none its protocol's port. */
  public static boolean namesPort(String url) {
    return url.matches(".*:\\d+(/.*)?");
  }

  public final void setUrl(String url) throws MalformedURLException {
    try {
      // A null URL changes nothing.
      if (url == null) return;
      String lowered = url.toLowerCase();
      int fromIdx;
      // Text with no "//" is taken as ftp. After the prefix is added, fromIdx is 4, the index of
      // "//" in the new string.
      if ((fromIdx = lowered.indexOf("//")) < 0) {
        lowered = "ftp://" + lowered;
        url = "ftp://" + url;
        fromIdx = "ftp:".length();
      }
      if (lowered.startsWith("ftps://")) this.protocol = 4;
      else if (lowered.startsWith("sftp://")) this.protocol = 5;
      else if (lowered.startsWith("http://")) this.protocol = 6;
      else if (lowered.startsWith("https://")) this.protocol = 7;
      else if (lowered.startsWith("s3://")) this.protocol = 8;
      else if (lowered.startsWith("webdav://")) this.protocol = 6;
      else if (lowered.startsWith("webdavs://")) this.protocol = 7;
      try
      {
        // The scheme is swapped for "ftp:" so java.net.URL can parse the rest. URL throws
        // MalformedURLException for schemes it has no handler for, such as sftp or s3.
        String str = "ftp:" + url.substring(fromIdx);

        URL u = new URL(str);
        String info;
        // "user:pw" sets both user and password, ":pw" makes the site anonymous and drops the
        // password, and a bare "user" sets only the name. A missing or empty user info also means
        // anonymous.
        if (((info = u.getUserInfo()) != null) && (info.length() > 0)) {
          int colonPos = info.indexOf(':');
          if (colonPos > 0) {
            setUserName(info.substring(0, colonPos));
            setRawPassword(info.substring(colonPos + 1));
            this.anonymous = false;
          } else if (colonPos == 0) {
            this.anonymous = true;
          } else {
            setUserName(info);
            this.anonymous = false;
          }
        } else {
          this.anonymous = true;
        }

        setHost(u.getHost());
        this.path = u.getPath();
        // With no port in the URL, resolvePort receives a port that belongs to another protocol,
        // so it returns this protocol's default. Protocol 5 passes 21 and gets 22, protocol 1
        // passes 22 and gets 21, 6 gives 80 and 7 gives 443. A code outside 1 to 9 yields -1.
        setPort(u.getPort() >= 0 ? u.getPort() : resolvePort(this.protocol, this.protocol == 5 ? 21 : 22));

        log.debug("userName=" + getUserName() + ";hostName=" + getHost() + ";" + "port=" + getPort() + ";path=" + this.path);
      }
      catch (MalformedURLException ex)
      {
        log.error(ex.getMessage());
        throw ex;
      }
    } catch (Throwable t) {
      // sneakyThrow rethrows the Throwable unchanged, so the MalformedURLException from the inner
      // catch, and any runtime error, reaches the caller as is.
      throw sneakyThrow(t);
    }
  }

  /**
   * A null encoding is reported as "".
   */
  public final String getEncoding() { if (this.encoding == null) return "";
    return this.encoding;
  }

  /**
   * Order: the site's own encoding, then the fallback encoding, then the global command encoding.
   * Empty strings count as unset.
   */
  public final String getEffectiveEncoding() {
    if ((this.encoding != null) && (!this.encoding.equals(""))) return this.encoding;
    if ((this.fallbackEncoding != null) && (!this.fallbackEncoding.equals(""))) return this.fallbackEncoding;
    return GlobalOption.getInstance().getCommandEncoding();
  }

  public final void setLoginLimit(int loginLimit)
  {
    this.loginLimit = loginLimit;
  }

  public final int getLoginLimit()
  {
    return this.loginLimit;
  }

  public final void setEncoding(String encoding)
  {
    this.encoding = encoding;
  }

  public final String getPath() {
    return this.path;
  }

  public final void setPath(String path) {
    this.path = path;
  }

  public final void setAnonymous(boolean anonymous)
  {
    this.anonymous = anonymous;
  }

  public final boolean isAnonymous()
  {
    return this.anonymous;
  }

  public static FtpSite fromSettings(SiteSettings settings)
  {
    FtpSite site = new FtpSite();
    site.readFrom(settings);
    return site;
  }

  public static FtpSite getUnknown()
  {
    // A single shared placeholder site with id "-1", created on first use.
    if (defaultSite == null) {
      defaultSite = new FtpSite();
      defaultSite.setSiteId("-1");
      defaultSite.setName("Unkown");
    }
    return defaultSite;
  }

  /**
   * Gives the site a new id that no site of the site table holds.
   */
  public final void init() {
    // Starts from the current time in milliseconds and steps up by one until the id is free. For
    // example, if T and T+1 are taken, the id becomes T+2.
    long id = System.currentTimeMillis();
    while (AppContext.getInstance().getSiteTable().get(String.valueOf(id)) != null)
      id++;
    setSiteId(String.valueOf(id));
  }

  public static FtpSite createNew() {
    FtpSite ftpSite = new FtpSite();
    // The id is the current millisecond, not checked against the site table as init does.
    ftpSite.setSiteId(String.valueOf(System.currentTimeMillis()));

    // Both values match what readFrom uses when the settings hold none.
    ftpSite.utf8Names = GlobalOption.getInstance().isAntiIdleSend();
    ftpSite.passiveMode = true;
    return ftpSite;
  }

  public final void writeTo(SiteSettings settings, boolean includeSecrets)
  {
    // A null target is logged and nothing is written.
    if (settings == null) {
      log.error("Site is null");
      return;
    }
    settings.setName(this.name != null ? this.name : "");
    settings.setSiteId(getSiteId());

    // Without includeSecrets, the user name, both password forms and the encrypted password are
    // written as "". The password stored here is the master-key form from getPassword.
    if (includeSecrets) {
      settings.setUserName(super.getUserName());
      settings.setPassword(getPassword());
    }
    else {
      settings.setUserName("");
      settings.setPassword("");
    }
    // Booleans are stored as "T" or "F", which readFrom parses back with its own defaults.
    settings.setAnonymous(this.anonymous ? "T" : "F");
    settings.setHost(getHost());
    settings.setPort(Integer.toString(getPort()));
    // Newlines in the comment and alternate path are stored as "<br>".
    settings.setComment(encodeComment(this.comment));
    settings.setPath(this.path);
    settings.setStartDir(this.startDir);
    settings.setWebsite(this.website);
    settings.setRetryCount(Integer.toString(this.retryCount));
    settings.setRetryDelay(Integer.toString(this.retryDelay));
    settings.setDownloadLimit(Integer.toString(this.downloadLimit));
    settings.setUploadLimit(Integer.toString(this.uploadLimit));
    settings.setConnectTimeout(Integer.toString(this.connectTimeout));
    settings.setIdleTimeout(Integer.toString(this.idleTimeout));
    settings.setRemark(this.remark);
    settings.setAlternatePath(encodeComment(this.alternatePath));
    settings.setAsciiMode(this.asciiMode ? "T" : "F");
    settings.setAutoRefresh(this.autoRefresh ? "T" : "F");
    settings.setKeepAliveEnabled(this.keepAliveEnabled ? "T" : "F");
    // The effective value is written, so the flag is lost for protocols other than ftps.
    settings.setExplicitTls(isExplicitTls() ? "T" : "F");
    settings.setSecureOnly(this.secureOnly ? "T" : "F");
    settings.setHostKey(this.hostKey);
    settings.setEncryptedPassword(includeSecrets ? this.encryptedPassword : "");
    settings.setListingMode(this.listingMode);
    settings.setConnectMode(Integer.toString(this.connectMode));
    settings.setTransferMode(Integer.toString(this.transferMode));
    settings.setEncoding(getEncoding());
    settings.setLoginLimit(String.valueOf(this.loginLimit));
    settings.setProxyName(this.proxyName);
    settings.setUtf8Names(this.utf8Names ? "T" : "F");
    settings.setPassiveMode(this.passiveMode ? "T" : "F");
    settings.setSkipChecksum(this.skipChecksum ? "T" : "F");
    settings.setMaxConnections(String.valueOf(this.maxConnections));
    settings.setHashVerify(this.hashVerify ? "T" : "F");
    settings.setPreserveTimes(this.preserveTimes ? "T" : "F");
    settings.setTlsSession(this.tlsSession ? "T" : "F");
    settings.setRemoteHidden(this.remoteHidden ? "T" : "F");
    settings.setSecureData(this.secureData ? "T" : "F");
    settings.setPermissionInheritance(String.valueOf(this.permissionInheritance));
    settings.setKeepPath(this.keepPath ? "T" : "F");
    settings.setHostKeyCheck(this.hostKeyCheck ? "T" : "F");
    settings.setPrivateKeyFile(this.privateKeyFile);
    settings.setCertificateFile(this.certificateFile);
    // The color is stored as its packed RGB integer in decimal, or null when none is set.
    if (this.highlightColor != null)
      settings.setHighlightColor(String.valueOf(this.highlightColor.getRGB()));
    else {
      settings.setHighlightColor(null);
    }
    settings.setProtocol(Integer.toString(this.protocol));
    settings.setUseGlobalFileExists(this.useGlobalFileExists ? "T" : "F");
    // The 3-by-4 option table is packed into one digit string, which readFrom splits again in rows
    // of 4.
    settings.setFileExistsOptions(DialogUtil.joinDigits(this.fileExistsOptions));
  }

  public final void readFrom(SiteSettings settings)
  {
    String id;
    // A missing id is replaced with the current millisecond and written back into the settings
    // before it is used.
    if ((id = settings.getSiteId()) == null) {
      log.error("site id is null, create a new id");
      settings.setSiteId(String.valueOf(System.currentTimeMillis()));
    }
    setSiteId(settings.getSiteId());

    setHost(DateParser.valueOr(settings.getHost(), ""));

    setName(DateParser.valueOr(settings.getName(), ""));

    setUserName(DateParser.valueOr(settings.getUserName(), ""));
    // setPassword expects the master-key-encrypted form that writeTo saved.
    setPassword(DateParser.valueOr(settings.getPassword(), ""));
    this.anonymous = DateParser.parseBoolean(settings.getAnonymous(), true);
    setPort(DateParser.parseOrDefault(settings.getPort(), 21));
    this.comment = DateParser.valueOr(decodeComment(settings.getComment()), "");
    this.path = DateParser.valueOr(settings.getPath(), "");
    this.startDir = DateParser.valueOr(settings.getStartDir(), "");
    this.website = DateParser.valueOr(settings.getWebsite(), "");
    this.retryCount = DateParser.parseOrDefault(settings.getRetryCount(), -1);
    this.retryDelay = DateParser.parseOrDefault(settings.getRetryDelay(), -1);
    this.downloadLimit = DateParser.parseOrDefault(settings.getDownloadLimit(), 0);
    this.uploadLimit = DateParser.parseOrDefault(settings.getUploadLimit(), 0);
    this.connectTimeout = DateParser.parseOrDefault(settings.getConnectTimeout(), 0);
    this.idleTimeout = DateParser.parseOrDefault(settings.getIdleTimeout(), 0);
    this.remark = DateParser.valueOr(settings.getRemark(), "");
    this.alternatePath = DateParser.valueOr(decodeComment(settings.getAlternatePath()), "");
    this.asciiMode = DateParser.parseBoolean(settings.getAsciiMode(), false);
    this.autoRefresh = DateParser.parseBoolean(settings.getAutoRefresh(), true);
    this.keepAliveEnabled = DateParser.parseBoolean(settings.getKeepAliveEnabled(), true);
    this.explicitTls = DateParser.parseBoolean(settings.getExplicitTls(), false);
    this.secureOnly = DateParser.parseBoolean(settings.getSecureOnly(), false);
    this.hostKey = DateParser.valueOr(settings.getHostKey(), "");
    this.encryptedPassword = DateParser.valueOr(settings.getEncryptedPassword(), "");
    this.listingMode = DateParser.valueOr(settings.getListingMode(), "AUTO");
    this.connectMode = DateParser.parseOrDefault(settings.getConnectMode(), 0);
    this.permissionInheritance = DateParser.parseShort(settings.getPermissionInheritance(), (short)0);
    // This uses the effective connect mode, so a stored 0 with a global value of 2 also turns
    // verification off. Nothing here turns it back on.
    if (getConnectMode() == 2) this.verifyCert = false;

    this.transferMode = DateParser.parseOrDefault(settings.getTransferMode(), 0);
    // A missing encoding becomes "UTF-8", unlike the "" a new site starts with.
    this.encoding = DateParser.valueOr(settings.getEncoding(), "UTF-8");
    this.loginLimit = DateParser.parseOrDefault(settings.getLoginLimit(), 0);
    this.proxyName = settings.getProxyName();
    this.utf8Names = DateParser.parseBoolean(settings.getUtf8Names(), GlobalOption.getInstance().isAntiIdleSend());
    this.passiveMode = DateParser.parseBoolean(settings.getPassiveMode(), true);
    this.skipChecksum = DateParser.parseBoolean(settings.getSkipChecksum(), false);
    this.hashVerify = DateParser.parseBoolean(settings.getHashVerify(), false);
    this.preserveTimes = DateParser.parseBoolean(settings.getPreserveTimes(), true);
    this.maxConnections = DateParser.parseOrDefault(settings.getMaxConnections(), 0);
    this.tlsSession = DateParser.parseBoolean(settings.getTlsSession(), false);
    this.remoteHidden = DateParser.parseBoolean(settings.getRemoteHidden(), true);
    this.secureData = DateParser.parseBoolean(settings.getSecureData(), false);
    this.keepPath = DateParser.parseBoolean(settings.getKeepPath(), false);
    this.hostKeyCheck = DateParser.parseBoolean(settings.getHostKeyCheck(), false);
    this.privateKeyFile = settings.getPrivateKeyFile();
    this.certificateFile = settings.getCertificateFile();
    // An unparsable color is ignored and leaves no highlight color.
    if ((settings.getHighlightColor() != null) && (!settings.getHighlightColor().equals(""))) {
      Color color = null;
      try {
        color = new Color(Integer.parseInt(settings.getHighlightColor()));
      }
      catch (Exception ex)
      {
      }

      this.highlightColor = color;
    } else {
      this.highlightColor = null;
    }this.protocol = DateParser.parseOrDefault(settings.getProtocol(), 1);
    // Without saved options, the site takes the global table returned by GlobalOption.
    if (settings.getFileExistsOptions() == null)
      this.fileExistsOptions = GlobalOption.getInstance().getFileExistsOptions();
    else
      this.fileExistsOptions = DialogUtil.splitDigits(settings.getFileExistsOptions(), 4);
    this.useGlobalFileExists = DateParser.parseBoolean(settings.getUseGlobalFileExists(), false);
  }

  public final String getComment()
  {
    return this.comment;
  }

  public final void setComment(String comments) {
    this.comment = comments;
  }

  public final String getListingMode()
  {
    return this.listingMode;
  }

  public final void setListingMode(String listingMode) {
    this.listingMode = listingMode;
  }

  public final int getRawConnectMode()
  {
    return this.connectMode;
  }

  public final int getConnectMode()
  {
    // A stored 0 means the global connect mode applies.
    if (this.connectMode == 0) return GlobalOption.getInstance().getConnectMode();
    return this.connectMode;
  }

  public final Color getHighlightColor() {
    return this.highlightColor;
  }

  public final void setHighlightColor(Color highlightColor) {
    this.highlightColor = highlightColor;
  }

  public final int getMaxConnections() {
    return this.maxConnections;
  }

  public final int getEffectiveMaxConnections() {
    // Example: stored 0 with global 0 gives 40, stored 55 gives 40, stored 8 gives 8. The result
    // is always between 1 and 40.
    int max = this.maxConnections <= 0 ? GlobalOption.getInstance().getMaxLoginsPerSite() : this.maxConnections;
    if ((max <= 0) || (max > 40)) max = 40;
    return max;
  }

  public final void setMaxConnections(int maxConnections) {
    this.maxConnections = maxConnections;
  }

  public final void setConnectMode(int connectMode) {
    this.connectMode = connectMode;
  }

  public final boolean isUtf8Names() {
    return this.utf8Names;
  }

  public final void setUtf8Names(boolean v) {
    this.utf8Names = v;
  }

  public final boolean isPassiveMode() {
    return this.passiveMode;
  }

  public final void setPassiveMode(boolean v) {
    this.passiveMode = v;
  }

  public final boolean isSkipChecksum() {
    return this.skipChecksum;
  }

  public final void setSkipChecksum(boolean skipChecksum) {
    this.skipChecksum = skipChecksum;
  }

  public final String getStartDir() {
    return this.startDir;
  }

  public final void setStartDir(String startDir) {
    this.startDir = startDir;
  }

  public final String getWebsite() {
    return this.website;
  }

  public final void setWebsite(String website) {
    this.website = website;
  }

  public final int getDownloadLimit() {
    return this.downloadLimit;
  }

  public final int getEffectiveDownloadLimit() {
    // A stored 0 means the matching global value is used.
    if (this.downloadLimit == 0) return GlobalOption.getInstance().getDownloadCaseConversion();
    return this.downloadLimit;
  }

  public final void setDownloadLimit(int downloadLimit) {
    this.downloadLimit = downloadLimit;
  }

  public final int getUploadLimit() {
    return this.uploadLimit;
  }

  public final int getEffectiveUploadLimit() {
    // A stored 0 means the matching global value is used.
    if (this.uploadLimit == 0) return GlobalOption.getInstance().getUploadCaseConversion();
    return this.uploadLimit;
  }

  public final void setUploadLimit(int uploadLimit) {
    this.uploadLimit = uploadLimit;
  }

  public final int getRetryDelay() {
    return this.retryDelay;
  }

  public final int getEffectiveRetryDelay() {
    // Any value not above zero, including the default -1, means the global delay is used.
    if (this.retryDelay > 0) return this.retryDelay;
    return GlobalOption.getInstance().getRetryDelay();
  }

  public final void setRetryDelay(int retryDelay) {
    this.retryDelay = retryDelay;
  }

  public final int getRetryCount() {
    return this.retryCount;
  }

  public final int getEffectiveRetryCount() {
    if (this.retryCount > 0) return this.retryCount;
    return GlobalOption.getInstance().getRetryCount();
  }

  public final void setRetryCount(int retryCount) {
    this.retryCount = retryCount;
  }

  public final int getProtocol()
  {
    return this.protocol;
  }

  public final void setProtocol(int protocol) {
    this.protocol = protocol;
  }

  public final void setProtocolName(String name)
  {
    if (name != null) {
      // Matching ignores case. A null or unknown name gives protocol 1, and both "ftps/explicit"
      // and "ftps/tls" give 4.
      if (name.equalsIgnoreCase("ftps/implicit")) this.protocol = 2; else
        if (name.equalsIgnoreCase("ftps/ssl")) this.protocol = 3; else
          if ((name.equalsIgnoreCase("ftps/explicit")) || 
            (name.equalsIgnoreCase("ftps/tls"))) this.protocol = 4; else
            if (name.equalsIgnoreCase("sftp/ssh")) this.protocol = 5; else
              if (name.equalsIgnoreCase("webdav")) this.protocol = 6; else
                if (name.equalsIgnoreCase("webdav/https")) this.protocol = 7; else
                  if (name.equalsIgnoreCase("s3")) this.protocol = 8; else
                    if (name.equalsIgnoreCase("s3/https")) this.protocol = 9; else
                      this.protocol = 1;
    } else {
      this.protocol = 1;
    }
  }
  public final int getTransferMode() {
    return this.transferMode;
  }

  public final int getEffectiveTransferMode() {
    // A stored 0 means the global transfer mode applies.
    if (this.transferMode == 0) return GlobalOption.getInstance().getTransferMode();
    return this.transferMode;
  }

  public final void setTransferMode(int transferMode) {
    this.transferMode = transferMode;
  }

  public final int[][] getFileExistsOptions() {
    return this.fileExistsOptions;
  }

  public final void setFileExistsOptions(int[][] fileExistsOptions) {
    this.fileExistsOptions = fileExistsOptions;
  }

  public final int getFileExistsOverride() {
    return this.fileExistsOverride;
  }

  public final void setFileExistsOverride(int i) {
    this.fileExistsOverride = i;
  }

  @Override
  public final String getLoginName() {
    // Anonymous sites log in as "anonymous" whatever user name is stored.
    return this.anonymous ? "anonymous" : getUserName();
  }

  @Override
  public final int getConcurrentLimit() {
    // The useGlobalFileExists flag chooses between the global per-site login maximum and
    // fileExistsOverride. A result of 0 falls back to getDefaultLimit.
    int limit = this.useGlobalFileExists ? GlobalOption.getInstance().getMaxLoginsPerSite() : this.fileExistsOverride;
    if (limit == 0) limit = getDefaultLimit();
    return limit;
  }

  @Override
  public final int getFileExistsOption(int taskType, int item) {
    // Reads either the global table or this site's table, as useGlobalFileExists chooses, and
    // replaces 0 with the default for that cell.
    int n = (this.useGlobalFileExists) ? GlobalOption.getInstance().getFileExistsOption(taskType, item) : this.fileExistsOptions[taskType][item];

    if (n == 0) n = getDefaultFileExists(taskType, item);
    // For S3 sites only, cell [0][1] is changed from 3 to 1 after the default is applied.
    if ((isS3()) && (taskType == 0) && (item == 1) && (n == 3)) n = 1;
    return n;
  }

  public final boolean isUseGlobalFileExists() { return this.useGlobalFileExists; }

  public final void setUseGlobalFileExists(boolean useGlobalFileExists) {
    this.useGlobalFileExists = useGlobalFileExists;
  }

  public final int getMaxSessions() {
    return this.maxSessions;
  }

  public final void setMaxSessions(int maxSessions) {
    this.maxSessions = maxSessions;
  }

  public final long getLastRun() {
    return this.lastRun;
  }

  public final void setLastRun(long nextRun) {
    this.lastRun = nextRun;
  }

  public final Hashtable getListsByKey() {
    return this.listsByKey;
  }

  public final void addItem(DistributionItem fw) {
    if (fw == null) return;
    // Items are grouped by the key of their origin, and a list is created the first time a key is
    // seen.
    String key = fw.origin.key;
    List l;
    if ((l = (List)this.listsByKey.get(key)) == null) {
      l = new ArrayList();
      this.listsByKey.put(key, l);
    }

    // An item with the same id is removed first, so each id appears at most once per list and the
    // new item goes to the end.
    Iterator ite = l.iterator();
    while (ite.hasNext()) {
      DistributionItem i = (DistributionItem)ite.next();
      if (fw.id.equals(i.id)) {
        ite.remove();
        break;
      }
    }
    l.add(fw);
  }

  public final void removeItems(boolean remove_directory) {
    Iterator ite = this.listsByKey.values().iterator();
    while (ite.hasNext()) {
      List l;
      Iterator ite2 = (l = (List)ite.next()).iterator();
      while (ite2.hasNext()) {
        DistributionItem di = (DistributionItem)ite2.next();
        // With the flag true only StreamingDistribution items are removed, with it false only the
        // others. Emptied lists stay in the table.
        if (((remove_directory) && ((di instanceof StreamingDistribution))) || ((!remove_directory) && (!(di instanceof StreamingDistribution))))
          ite2.remove();
      }
    }
  }

  public final Hashtable<String, OriginAccessIdentity> getOriginAccessIdentities()
  {
    return this.originAccessIdentities;
  }

  /** Mounted external buckets. */
  public final Map<String, Bucket> getBuckets()
  {
    return this.buckets;
  }

  /**
   * @return the bucket an S3 site is pinned to (first segment of its root path), else null
   */
  public final String getBucketName()
  {
    // Example: root "/photos/raw" on an S3 site gives "photos". A root of "/" or "", or a site
    // that is not S3, gives null.
    String root = getRootPath();
    if (!isS3() || root == null || root.equals("/") || root.equals(""))
      return null;
    if (root.startsWith("/"))
      root = root.substring(1);
    int pos = root.indexOf('/');
    return pos < 0 ? root : root.substring(0, pos);
  }

  public final Hashtable getExtraSettings()
  {
    return this.extraSettings;
  }

  public final String getDomain()
  {
    String site;
    if (((site = this.website) != null) && ((site = site.trim()).length() > 0)) {
      if (site.toLowerCase().startsWith("http://"))
        site = site.substring("http://".length());
      else if (site.toLowerCase().startsWith("https://"))
        site = site.substring("https://".length());
      int pos;
      if ((pos = site.indexOf(getSeparator())) >= 0)
        site = site.substring(0, pos);
      return site;
    }if ((site = getHost()) != null)
    {
      if (!site.equals("")) {
        String host;
        if ((host = site.toLowerCase()).startsWith("ftp."))
          host = "www." + host.substring("ftp.".length());
        int pos;
        if ((pos = host.indexOf(getSeparator())) >= 0)
          host = host.substring(0, pos);
        return host;
      }
    }
    return null;
  }

  @Override
  public final Icon getIcon() {
    // Without a file view, every site shows the shared default icon.
    return AppContext.getInstance().getFileView() != null ? 
      AppContext.getInstance().getFileView().getSiteIcon(this) : AppContext.defaultIcon;
  }

  public static int resolvePort(int targetProtocol, int currentPort) {
    switch (targetProtocol) {
    case 1:
    case 2:
    case 3:
    case 4:
      // Returns the target protocol's default port only when the current port is the default of
      // another protocol (21, 22 or 80), and -1 otherwise. For example, switching to sftp from 21
      // gives 22, but from 2121 gives -1.
      return (currentPort != 80) && (currentPort != 22) ? -1 : 21;
    case 5:
      return (currentPort != 80) && (currentPort != 21) ? -1 : 22;
    case 6:
      return (currentPort != 21) && (currentPort != 22) ? -1 : 80;
    case 7:
      return (currentPort != 21) && (currentPort != 22) ? -1 : 443;
    case 8:
      return (currentPort != 21) && (currentPort != 22) ? -1 : 80;
    case 9:
      return (currentPort != 21) && (currentPort != 22) ? -1 : 443;
    }
    return -1;
  }

  public final boolean isSameSite(FtpSite other, boolean checkUserName)
  {
    // Sites match on protocol, host and port, and on user name only when asked. Path, password and
    // settings are not compared.
    if (this.protocol != other.protocol) return false;
    if (!getHost().equals(other.getHost())) return false;
    if (getPort() != other.getPort()) return false;
    if ((checkUserName) && (!getUserName().equals(other.getUserName()))) return false;
    return true;
  }

  private static String encodeComment(String comment) { if (comment == null) return "";
    // The "<br>" form keeps a comment on one line in the settings.
    return DialogUtil.replaceAll(comment, "\n", "<br>"); }

  private static String decodeComment(String comment) {
    if (comment == null) return "";
    // Reverses encodeComment, so any "<br>" typed in a comment also comes back as a newline.
    return DialogUtil.replaceAll(comment, "<br>", "\n");
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // At the call site T is inferred as RuntimeException, so the compiler requires no throws
    // clause. The cast is erased, the original Throwable is thrown as it is, and the method never
    // returns, so callers write "throw sneakyThrow(t)".
    throw (T) thrown;
  }
}
