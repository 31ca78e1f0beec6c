package unnamed;

import java.awt.Component;
import java.awt.Image;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileSystemView;
import javax.swing.filechooser.FileView;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.SimpleHttpConnectionManager;
import org.apache.commons.httpclient.methods.GetMethod;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;
import resources.images.ImageLoader;

/**
 * FileView that supplies file icons, file type descriptions and site favicons,
 * caching them per file, per extension and per site.
 */
public class FaviconFileView extends FileView {
  
  private static Log log = LogFactory.getLog(FaviconFileView.class);  
  /**
   * Holds favicon fallbacks keyed by site id and file icons keyed by File, so one map serves both;
   * clearIconCache replaces it.
   */
  private Hashtable iconCache = new Hashtable();  
  /**
   * Sites waiting for processPendingIcons, keyed by site id.
   */
  private Hashtable pendingIcons = new Hashtable();
  /**
   * Site ids already handed to a fetch. Entries are never removed here, so queueIconFetch and
   * processPendingIcons start at most one fetch per site id.
   */
  private Hashtable fetchingUrls = new Hashtable();
  private Hashtable extensionIcons = new Hashtable();  
  private Hashtable typeDescriptions = new Hashtable();
  /**
   * Favicons decoded from disk, keyed by site id. getSiteIcon reads this map, not iconCache.
   */
  private Hashtable loadedIcons = new Hashtable();
  private Hashtable systemIcons = new Hashtable();
  private Icon directoryIcon = null;
  private JFileChooser fileChooser = null;
  private HttpClient httpClient = null;
  Component component = null;
  

  
  public FaviconFileView(JFileChooser fc) {
    super();
    component = AppContext.getInstance().getFrame();
    fileChooser = fc;
  }
  
  /**
   * Queues the favicon of a site for a later fetch, or fetches it right away
   * in a background thread.
   *
   * @param site an FtpSite
   * @param ok true to start fetching now
   */
  public final void queueIconFetch(FtpSite site, boolean ok) {
    String siteUrl = null;
    // Unknown sites and sites with priority zero or below never get a favicon.
    if (site == null 
        || site == FtpSite.getUnknown() 
        || site.getPriority() <= 0) {
      return;
    }
    siteUrl = site.getSiteId();
    // A cached entry, including the default file icon stored after a failed fetch, means there is
    // nothing more to do.
    if (iconCache.get(siteUrl) != null) {
      return;
    }
    // Without ok the site only waits in pendingIcons until processPendingIcons runs.
    if (!ok) {
      pendingIcons.put(siteUrl, site);
    } else {
      // The id is recorded before the thread starts, so a second call for the same site does not
      // start another fetch.
      if (!fetchingUrls.containsKey(siteUrl)) {
        fetchingUrls.put(siteUrl, site);         
        IconFetchThread fetchThread = new IconFetchThread(this, site);
        fetchThread.start();
      }
    }
  }    

  /**
   * Loads the favicons already stored on disk and queues the missing ones.
   */
  public final void loadPendingIcons() {
    List sites = BookmarkManager.getInstance().getAllSites();
    SiteSettings info = null;
    FtpSite site = null;
    String bucketName = null;
    File iconFile = null;
    File iconDir = null;
    
    for (Iterator it = sites.iterator(); it.hasNext();) {
      info = (SiteSettings) it.next();
      site = AppContext.getInstance().getSite(info.getSiteId());
      if (site == null || site.getPriority() <= 0) {
        continue;
      }
      bucketName = site.getDomain();
      if (bucketName == null) {
        continue;
      }
      // A failure for one site is printed and the loop moves on to the next.
      try {
        iconDir = AppPaths.getFaviconDir();
        // Without a favicon directory nothing can be loaded for any site, so the method returns
        // and the repaint below is skipped.
        if (iconDir == null) {
          return;
        }
        // The file is the site's domain plus .ico, the same path fetchFavicon writes to.
        iconFile = new File(iconDir, bucketName + ".ico");
        if (iconFile.exists()) {
          loadIconFile(site, iconFile);
        } else {
          queueIconFetch(site, false);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    
    if (AppContext.getInstance().getActivePanel() != null) {
      AppContext.getInstance().getActivePanel().repaint();
    }
  }  
    
  /**
   * Fetches the favicons of all queued sites.
   */
  public final void processPendingIcons() {
    // fetchFavicon runs on the calling thread here, one site after another, unlike queueIconFetch
    // with ok, which starts a thread.
    Collection icons = pendingIcons.values();
    FtpSite s = null;
    for (Iterator i = icons.iterator(); i.hasNext();) {
      s = (FtpSite) i.next();
      if (s != null 
          && loadedIcons.get(s.getSiteId()) == null 
          && fetchingUrls.get(s.getSiteId()) == null) {
        
        // Mark as currently being fetched
        fetchingUrls.put(s.getSiteId(), s);
        fetchFavicon(s);
      }
    }
    // Every queued site is dropped, including ones skipped because they were already loaded or
    // being fetched.
    pendingIcons.clear();
    
    if (AppContext.getInstance().getActivePanel() != null) {
      AppContext.getInstance().getActivePanel().repaint();
    }
  }

  /**
   * Downloads the favicon of a site into the favicon directory and loads it.
   * 
   * @param site FtpSite
   */
  public final void fetchFavicon(FtpSite site) {
    File iconFile = null;
    File iconDir = null;
    String bucketName = null;

    if (site == null || site == FtpSite.getUnknown()) {
      return;
    }
    
    bucketName = site.getDomain();
    if (bucketName == null) {
      return;
    } 

    try {
      iconDir = AppPaths.getFaviconDir();
      if (iconDir == null) {
        return;
      }
      
      iconFile = new File(iconDir, bucketName + ".ico");
      // The empty file is created before downloading. If the fetch fails it stays empty and marks
      // the failure for the age check below.
      if (!iconFile.exists()) {
        iconFile.createNewFile();
      } else {
        if (iconFile.length() > 0) {        
          loadIconFile(site, iconFile);
          return;
        } else {
          // An empty file younger than 259200000 ms (3 x 86400000) gives the default icon without
          // a request. An older one is touched so the window restarts, and the fetch is retried.
          if ((System.currentTimeMillis() - iconFile.lastModified()) 
              < 259200000) {  // 3 days since the failed fetch
            iconCache.put(site.getSiteId(), AppContext.fileIcon);        
            return;
          }
          iconFile.setLastModified(System.currentTimeMillis());
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      return;
    }
        
    // The URL is always plain http, built from the domain, the site's separator and favicon.ico.
    // Redirects are followed.
    String iconUrl = bucketName + site.getSeparator() + "favicon.ico";
    GetMethod request = new GetMethod("http://" + iconUrl);
    request.setFollowRedirects(true);
    BufferedInputStream bis = null;
    BufferedOutputStream bos = null;
    // One client is created on first use and reused for later fetches. Connect and read both time
    // out after 30000 ms.
    if (httpClient == null) {
      httpClient = new HttpClient(
          new SimpleHttpConnectionManager());
      httpClient.getHttpConnectionManager().getParams().setIntParameter(
          "http.connection.timeout", 30000);
      httpClient.getHttpConnectionManager().getParams().setSoTimeout(30000);
    }
    try {
            int code = httpClient.executeMethod(request);
      // Only a 2xx status writes the body. Any other status leaves the file empty, so the
      // three-day window applies next time.
      if ((code >= 200 && code < 300)) {
        // we got it
        bos = new BufferedOutputStream(new FileOutputStream(iconFile, false));        
        InputStream in = request.getResponseBodyAsStream();
        bis = new BufferedInputStream(in);
        byte[] buf = new byte[1024];
        int len = 0;
        // read returns -1 at end of stream, which ends the copy.
        while ((len = bis.read(buf, 0, 1024)) >= 0) {
          bos.write(buf, 0, len);
        }
      } else {
        // cache default icon to avoid fetch on every access
        iconCache.put(site.getSiteId(), AppContext.fileIcon);
      }
    } catch (Exception ex) {
      log.warn("Failed to retrieve icon for " + site.getDisplayName(), ex);
      // cache default icon to avoid fetch on every access
      if (AppContext.fileIcon != null) {
        iconCache.put(site.getSiteId(), AppContext.fileIcon);
      }
    } finally {
      request.releaseConnection();
      // Close failures are ignored. The file is loaded below in every case.
      if (bis != null) {
        try { bis.close(); } catch (IOException ioe) {}
      }
      
      if (bos != null) {
        try { bos.close(); } catch (IOException ioe) {}
      }
    }
    
    // This also runs after a failure. An empty file only caches the default icon in loadIconFile.
    if (iconFile.exists()) {
      loadIconFile(site, iconFile);
    }
  }
  
  /**
   * Loads the first image of an ICO file as the 16x16 icon of a site.
   * 
   * @param site FtpSite
   * @param iconFile File
   */
  private void loadIconFile(FtpSite site, File iconFile) {
    // Success goes to loadedIcons. Every failure path stores the default file icon in iconCache
    // instead, and only when that icon exists.
    if (iconFile.length() > 0) {
      IcoFile ico = readIcoFile(iconFile);
      if (ico == null) {
        if (AppContext.fileIcon != null) {          
          iconCache.put(site.getSiteId(), AppContext.fileIcon);
        }
        return;
      }
      // Only the first image in the ICO file is used. A file with no images adds nothing to either
      // map.
      Iterator it = ico.getImages().iterator();
      IcoImage img = null;
      if (it.hasNext()) {
        img = (IcoImage) it.next();
        Image image = createImage(ico, img);
        if (image == null) {
          if (AppContext.fileIcon != null) {
            iconCache.put(site.getSiteId(), AppContext.fileIcon);
          }
          return;
        }
        ImageIcon iconImage = new ImageIcon(image.getScaledInstance(16, 
            16, Image.SCALE_SMOOTH));
        loadedIcons.put(site.getSiteId(), iconImage);
      }
    } else {
      if (AppContext.fileIcon != null) {        
        iconCache.put(site.getSiteId(), AppContext.fileIcon);
      }
    }
  }
  
  /**
   * Returns null instead of throwing when decoding fails, so a bad image only leads to the default
   * icon.
   */
  private static Image createImage(IcoFile ico, IcoImage img) {
    Image image = null;
    try {
      image = img.toImage();
    } catch (RuntimeException ex) {
      log.warn("Could not create image from " + ico + ", " + img + 
               " (reason " + ex + ")", ex);
      return null;
    }
    return image;
  }
  
  /**
   * 
   * @param file File
   * @return IcoFile, or null if the file cannot be read
   */
  private static IcoFile readIcoFile(File file) {
    IcoFile ico = null;
    try {
      ico = new IcoFile(file.getAbsolutePath());
    } catch (IOException ex) {
      log.warn("Could not read ICO file " + file + " (reason: " + 
               ex + ")");
      return null;
    } catch (RuntimeException ex) {
      log.warn("ICO file Encoding problem?", ex);
      return null;
    }
    return ico;
  }  
  
  public final void clearIconCache() {
    // A new map replaces the old one, so favicon fallbacks and file icons are both forgotten.
    // loadedIcons and extensionIcons are kept.
    iconCache = new Hashtable();
  }  

  /**
   * Get the display name for a file.
   * 
   * @param f The file to get the display name for.
   * @return The system display name of the file or null if file is null.
   */
  public String getName(File f) {
    String filename = null;
    if (f != null) {
      filename = fileChooser.getFileSystemView().getSystemDisplayName(f);;
    }
    return filename;
  }  

  /**
   * 
   * @param site FtpSite
   * @return Icon
   */
  public final Icon getSiteIcon(FtpSite site) {
    Object o = null;
    if (site == null) {
      return null;
    }
    
    // A custom icon wins over any favicon and is wrapped at 16 pixels.
    if (site.getCustomIcon()!=null) {
      return new SizedIcon(site.getCustomIcon(), 16);
    }
    o = loadedIcons.get(site.getSiteId());
    if (o != null) {
      // The default file icon marks a site without a usable favicon; fall
      // back to the protocol based icons below.
      if (o != AppContext.fileIcon) {
        return (Icon) o;
      }
    } else {
      // A missing favicon only queues the site. This call still returns a protocol icon.
      if (site.getPriority() > 0) {
        queueIconFetch(site, false);
      }
    }
    
    // Protocols 2, 3, 4, 5, 7 and 9 get the folder icons and all others the file icons. The
    // no-site variants are used when priority is zero or below.
    switch(site.getProtocol()) {
      case 2 :
      case 3 :
      case 4 :
      case 5 :
      case 7 :
      case 9 :
        return (site.getPriority() > 0)? 
                AppContext.folderIcon : AppContext.noSiteFolderIcon;
      default :
        return (site.getPriority() > 0)? 
                AppContext.fileIcon : AppContext.noSiteFileIcon;
    }
  }
  
  /**
   * load file system icons
   */
  public final void loadSystemIcons() {
    // Runs once. It is skipped when file system icons are enabled or the map is already filled.
    if (GlobalOption.getInstance().isFileSystemIcon() 
        || systemIcons.size() > 0) {
      return;
    }
    Icon icon = null;
    String iconKey = null;
    String iconKey2 = null;
    int slashIdx = -1;
    String key = null;
    String keys[] = MimeTypes.getKeys();
    for (int i = 0; i < keys.length; i++) {
      key = keys[i];
      // The name a.<key> lets MimeTypes resolve the key as a file extension.
      iconKey = MimeTypes.lookup("a." + key);
      if (iconKey != null) {
        iconKey2 = null;
        slashIdx = iconKey.indexOf("/");
        if (slashIdx > 0) {
          iconKey2 = iconKey.substring(0, slashIdx);
        }
        // Slashes become underscores to form the icon name. For example, text/plain is loaded as
        // text_plain and also as text.
        iconKey = iconKey.replaceAll("/", "_");
        // continue also skips the prefix icon, which was handled when this key was first seen.
        if (systemIcons.containsKey(iconKey)) {
          continue;
        }
        icon = ImageLoader.loadFIcon(iconKey);
        if (icon != null) {
          systemIcons.put(iconKey, icon);
        }
        
        // also load the icon named by the part before the slash
        if (iconKey2 != null 
            && !systemIcons.containsKey(iconKey2)) {
          icon = ImageLoader.loadFIcon(iconKey2);
          if (icon != null) {
            systemIcons.put(iconKey2, icon);
          }
        }
      }
    }
  }
  /**
   * Get the type description for a file entry.  If the description has been 
   * cached, return the cached value. Otherwise, determine the description (on
   * Windows from the OS, for remote entries via a temporary file of the same 
   * type) and add it to the cache for future calls. This effectively lazily 
   * loads the file type descriptions into the cache on an as needed basis.
   * 
   * @param fe The file entry to get the type description for.
   * @return The file type description string for the file.
   */  
  public final String getTypeDescription(FileEntry fe) {
    
    // Directories never reach the description cache.
    if (fe.isDirectory()) {
      return AppContext.directoryTypeName;
    }
    String localized = null;
    File temp = null;
    String name = fe.getName2();
    // Descriptions are cached per upper-cased extension, so names without an extension are
    // resolved on every call.
    String ext = getFileExtension(name);
    if (ext != null) {
      localized = (String) typeDescriptions.get(ext);
      if (localized != null) {
        return localized;
      }
    }
    if (fe.isLocal() && !fe.isLinked()) {
      // On Windows the OS describes the local file. Elsewhere the text is built: extension TXT
      // gives TXT followed by the translated word File.
      if (DesktopOpener.isWindows()) {
        // get type res from local filesystem
        localized = fileChooser.getFileSystemView().getSystemTypeDescription(
                fe.getLocalFile());
      } else {
        if (ext != null) {
          localized = ext.toUpperCase() + " " + StringUtil.tran("File");
        } else {
          localized = AppContext.unknownTypeName;
        }
      }
      // Only a description that has an extension is cached.
      if (ext != null && localized != null) {
        typeDescriptions.put(ext, localized);
      }
    } else {
      if (ext!=null && !fe.isDirectory()) {
        if (DesktopOpener.isWindows()) {
          try {
            // The name is both prefix and suffix, so the temp file ends with the same extension
            // and the OS reports the same type. This Windows result is not cached.
            temp = File.createTempFile(name, name);
            // get type res from local filesystem
            localized = fileChooser.getFileSystemView().getSystemTypeDescription(temp);
            temp.delete();
            temp = null;
          } catch (IOException e) {}
        } else {
          if (ext != null) {
            localized = ext.toUpperCase() + " " + ResourceBundle.getBundle(
                "resources/bundle/strings").getString("File");
          } else {
            localized = AppContext.unknownTypeName;
          }
          if (localized != null && !localized.equals("")) {
            typeDescriptions.put(ext, localized);
          }
        }
      }
    }
    
    // Missing or empty descriptions become the unknown type name and are not cached.
    if (localized == null || localized.equals("")) {
      localized = AppContext.unknownTypeName;
    }
    return localized;
  }

  
  /**
   * Cache the File and icon pair, keeping in mind we are threading. Locking out
   * one method from the other to provide exclusive access to the cache.
   * @param file java.io.File
   * @param icon javax.swing.Icon
   */
  private synchronized void cacheFileIcon(File file, Icon icon) {
    if (file == null || icon == null) {
      return;
    }
    iconCache.put(file, icon);
    String extension = null;
    // In compatibility mode JPG and GIF files show their own content, so icons are kept per file
    // only and not shared per extension.
    if (!AppContext.getInstance().isCompatibilityMode() && !file.isDirectory()) {
      extension = getFileExtension(file.getName());
      if (extension != null && !extension.equals("")) {
        // The first icon seen for an extension is kept. Later ones never replace it.
        if (extensionIcons.get(extension) == null) {
          extensionIcons.put(extension, icon);
        }
      }
    }
  }  
  
  /**
   * Strips the extension from a file name.
   * 
   * @param f The file name to strip the extension from.
   * @return The sub-string of the file name from 0 to the last '.' or the 
   * whole name if no '.' is found after the first character.
   */
  public static String stripExtension(String f) {
    String ext = null;
    int i = f.lastIndexOf('.');

    // i > 0 keeps a leading dot, so .profile stays whole. file.tar.gz gives file.tar.
    if (i > 0) {
      ext = f.substring(0,i);
    } else {
      ext = f;
    }
    return ext;
  }
  
  /**
   * Gets the extension of a file name.
   * @param f java.lang.String
   * @return The upper-cased sub-string of the file name after the last '.' or
   * null if no '.' is found.
   */
  public static String getFileExtension(String f) {
    String ext = null;
    int i = f.lastIndexOf('.');

    // A leading dot counts here, unlike in stripExtension: .profile gives PROFILE, and name. gives
    // an empty string.
    if (i >= 0) {
      ext = f.substring(i+1).toUpperCase();
    } else {
      return null;
    }
    return ext;
  } 
  
  /**
   * Get the icon for the extension of the specified file name, or the 
   * default icon if it cannot be determined
   * @param filename String
   * @return Icon
   */
  public final Icon getIconForExtension(String filename) {
    String extension = getFileExtension(filename);
    File temp = null;
    Icon icon = null;
    
    if (extension != null) {
      icon = (Icon) extensionIcons.get(extension);
      if (icon != null) {
        return icon;
      }
      
      // Else, asking extension icon from OS is
      // necessary.
      try {
        // The suffix is the whole file name, so the temp file has the same extension. Its OS icon
        // is then reused for every file with that extension.
        temp = File.createTempFile(filename, filename);
        icon = getIcon(temp);
        // The temp file's entry is removed from the file cache because the file is deleted below.
        iconCache.remove(temp);
        if (icon != null) {
          extensionIcons.put(extension, icon);
        }
        return icon;
      } catch (Exception ex) {
        log.error(ex);
      } finally {
        if (temp != null) temp.delete();
      }
    }  
    // Reached when there is no extension or the temp file lookup throws.
    return AppContext.defaultIcon;
  } 
  
  /**
   * Get system's default directory icon via the creation of
   * a temporary, directory-typed file.
   * @return Icon
   */
  public final Icon getDirectoryIcon() {
    if (GlobalOption.getInstance().isFileSystemIcon()) {
      if (directoryIcon == null) {
        try {
          // A fresh directory next to the temp file gives the system's plain directory icon. It is
          // computed once and kept.
          File temp = File.createTempFile("tmp", "tmp");
          File dir = new File(temp.getAbsolutePath() + "dir");
          dir.mkdir();
          directoryIcon = getIcon(dir);
          dir.delete();
          temp.delete();
        } catch (IOException ex) {
          directoryIcon = AppContext.defaultDirectoryIcon;
        }
      
        // The found icon also replaces the global default, so the branch without file system icons
        // returns it too.
        if (directoryIcon != null) {
          AppContext.defaultDirectoryIcon = directoryIcon;
        }
      }
      return directoryIcon;
    } else {
      return AppContext.defaultDirectoryIcon;
    }
  } 
  
  /**
   * Get an icon for specified file entry. If the entry is a FTP file,
   * retrieve icon from OS runtime by extension of the file. Otherwise, 
   * use an non-compatible icon if available.
   * @param fe FileEntry
   * @return Icon
   */
  public final Icon getFileIcon(FileEntry fe) {
    if (fe == null) {
      return null;
    }
    if (GlobalOption.getInstance().isFileSystemIcon()) {
      
      // Remote types 0, 1, 3 and any other type resolve by extension. Only type 2 is treated as a
      // directory.
      if (fe instanceof FtpFile) {
        FtpFile file = (FtpFile) fe;
        switch (file.getType()) {
          case 0 :
            return getIconForExtension(fe.getName2());
          case 1 :
            return getIconForExtension(fe.getName2());
          case 2 :
            // a top-level directory of an S3 site is a bucket
            if (fe.getSite() != null) {
              FtpSite site = (FtpSite) fe.getSite();
              if (site.isS3()) {
                String path = fe.getCanonicalPath();
                // A bucket is a path whose only slash is the first character, such as /photos.
                // Deeper paths get the directory icon.
                if (path != null && path.length() > 0 
                    && path.lastIndexOf("/") == 0) {
                  String bucket = path.substring(1);
                  // A marked bucket takes precedence over the mapping icons.
                  if (site.getBuckets().containsKey(bucket)) {
                    return AppContext.bucketMarkedIcon;
                  }
                  boolean hasOther = false;
                  boolean hasSecondary = false;
                  List mappings = (List) site.getListsByKey().get(bucket);
                  if (mappings != null) {
                    // StreamingDistribution entries count as secondary mappings and any other
                    // entry as a regular one. Both kinds together give the combined icon.
                    for (Iterator it = mappings.iterator(); it.hasNext();) {
                      DistributionItem mapping = (DistributionItem) it.next();
                      if (mapping instanceof StreamingDistribution) {
                        hasSecondary = true;
                        continue;
                      }
                      hasOther = true;
                    }
                  }
                  if (hasOther && hasSecondary) {
                    return AppContext.bucketBothMappedIcon;
                  }
                  if (hasOther) {
                    return AppContext.bucketMappedIcon;
                  }
                  if (hasSecondary) {
                    return AppContext.bucketSecondaryMappedIcon;
                  }
                  return AppContext.bucketIcon;
                }
              }
            }
            return getDirectoryIcon();
          case 3 :
            return getIconForExtension(fe.getName2());
          default :
            return getIconForExtension(fe.getName2());
        }
      } else if (fe instanceof FileEntry) {
        // Linked entries are not resolved through the local file. They get icons by type only.
        if (fe.isLinked()) {
          if (fe.isDirectory()) {
            return getDirectoryIcon();
          } else {
            return getIconForExtension(fe.getName2());
          }
        } else {
          return getIcon(fe.getLocalFile());
        }
      }      
    } else {
      // Without file system icons, icons come from systemIcons as filled by loadSystemIcons: the
      // full key first, then the part before the slash, else the default.
      if (fe.isDirectory()) {
        return getDirectoryIcon();
      } else {
        String name = fe.getName2();
        Icon dIcon = AppContext.defaultIcon;
        String iconPath = MimeTypes.lookup(name);
        if (iconPath != null) {
          String iconKey = iconPath.replaceAll("/", "_");
          if (systemIcons.containsKey(iconKey)) {
           return (Icon) systemIcons.get(iconKey);
          } else {
            // try alternative icon
            int slashIdx = iconPath.indexOf("/");
            if (slashIdx > 0) {
              iconKey = iconPath.substring(0, slashIdx);
              if (systemIcons.containsKey(iconKey)) {
                dIcon = (Icon) systemIcons.get(iconKey);
              }
            }
          }
        }
        
        return dIcon;
      }
    }
    return null;
  }
  
  /**
   * 
   * @param f File
   * @return Icon
   */
  public Icon getIcon(File f) {
    Icon icon;

    // check cache
    icon = (Icon)iconCache.get(f);
    if (icon != null) {
      return icon;
    } else {
      icon = AppContext.defaultIcon;
    }


    // try to look up the icon
    if (f != null && f.exists()) {
      boolean doNormalIconLookup = true;

      // Compatibility mode for JPG and GIF
      if (AppContext.getInstance().isCompatibilityMode()) {
        String name = f.getName().toLowerCase();
        if (name.endsWith(".jpg") || name.endsWith(".gif")) {
          icon = 
              new CompatibleImageIcon(this, f.getAbsolutePath());
          
          doNormalIconLookup = false;
        }
      }

      // All other icons and the fallback for the compatibility mode are 
      // based on the file system icons
      if (doNormalIconLookup) {
        FileSystemView systemView = null;
        // On Mac the chooser's icon is used. Elsewhere the file system view's icon is used.
        if (DesktopOpener.isMac()) {
          icon = fileChooser.getIcon(f);
        } else {
          systemView = fileChooser.getFileSystemView();
          icon = systemView.getSystemIcon(f);
        }
        // When the system gives no icon, drives, computer nodes and directories still get their
        // own fallbacks.
        if (icon == null) {
          if (systemView == null) {
            systemView = fileChooser.getFileSystemView();
          }
          if (systemView.isFloppyDrive(f)) {
            icon = AppContext.floppyIcon;
          } else if (systemView.isDrive(f)) {
            icon = AppContext.driveIcon;
          } else if (systemView.isComputerNode(f)) {
            icon = AppContext.computerIcon;
          } else if (f.isDirectory()) {
            icon = AppContext.defaultDirectoryIcon;
          } else {
            icon = AppContext.defaultIcon;
          }
        }
      }
    }

    // Check to see if it should be cached
    cacheFileIcon(f, icon);
    return icon;
  }  
}
