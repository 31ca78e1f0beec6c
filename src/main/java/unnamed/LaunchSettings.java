package unnamed;

import java.util.Iterator;
import java.util.List;

/**
 * Settings given at launch. Applies them to the global options, the proxy list
 * and the site list.
 */
public final class LaunchSettings {  
  public String mode = "full";
  public String useCache = "true";
  public String useSystemStyle = "true";
  public String siteHost;
  public String siteName;
  public String sitePort;
  public String authType;
  public String authUser;
  public String siteDescription;
  public String siteCategory;
  public String siteEnabled = "true";
  public FtpSite siteRecord = null;
  public String protocol = "http";
  public String proxyUser;
  public String proxyPassword;
  public String proxyServer;
  public String proxyPort;
  public String proxyDomain;
  private String allowInsecure = "false";


  public final void applySettings() {
    try {
      if ("mini".equals(this.mode)) {
        GlobalOption.getInstance().setShowFullView(false);
        GlobalOption.getInstance().setShowFullMenus(false);
      }
      if ("false".equalsIgnoreCase(useCache)) {
        GlobalOption.getInstance().setUseCache(false);
      }
      if ("false".equalsIgnoreCase(useSystemStyle)) {
        GlobalOption.getInstance().setUseSystemStyle(false);
      }
      
      if ("false".equalsIgnoreCase(allowInsecure)) {
        GlobalOption.getInstance().setCheckUpdate(false);
      } else if ("true".equalsIgnoreCase(allowInsecure)) {
        GlobalOption.getInstance().setCheckUpdate(true);
      }
      
      
      // Proxy settings
      if (proxyServer != null) {
        ProxyEntry pe = new ProxyEntry();
        pe.setName("_proxy_");
        pe.setProtocol(protocol);
        pe.setServer(proxyServer);
        pe.setPort(NumberUtil.toInt(proxyPort, 21));
        pe.setUser(proxyUser);
        pe.setPassword(proxyPassword);
        pe.setDomain(proxyDomain);
        GlobalOption.getInstance().getProxies().add(pe);
        GlobalOption.getInstance().setDefaultProxy(pe.getName());
      }
      

      // Site settings
      // Sync with current site list or create a temporary site
      if (siteName != null) {
        FtpSite site = FtpSite.createSite();
        site.setHost(siteHost);
        site.setName(siteName);
        site.setDisplayName(siteName);
        site.setPort(NumberUtil.toInt(sitePort, 21));
        // Type, user, pass
        if (authType != null) {
          if (authType.equals("anonymous")) {
            site.setAnonymous(true);
          } else {
            site.setAnonymous(false);
            site.setAuthType(authType);
            site.setAuthUser(authUser);
          }
        } else {
            site.setAnonymous(false);
        }
        site.setCategory(siteCategory);
        // Enabled
        if (siteEnabled == null) {
          site.setEnabledMode(0);
        } else if (siteEnabled.equalsIgnoreCase("true")) {
          site.setEnabledMode(1);
        } else {
          site.setEnabledMode(2);
        }
        
        // Sync site
        List siteSettings = BookmarkManager.getInstance().getAllSites();
        String newUri = site.toUri(false, true);
        SiteSettings siteSetting = null;
        FtpSite exSite = null;
        boolean found = false;
        Iterator i = siteSettings.iterator();
        while (i.hasNext()){
          siteSetting = (SiteSettings) i.next();          
          exSite = AppContext.getInstance().getSite(siteSetting.getSiteId());
          if (exSite != null 
              && newUri != null
              && newUri.equalsIgnoreCase(exSite.toUri(false, true))) {
            siteRecord = exSite;
            found = true;
            break;
          }
        }
        if (!found) {
          // site is not found, then create the site
          Group group = Group.newGroup();
          site.attachToGroup(group, true);
          BookmarkManager.getInstance().getSiteCategory().add(group);
          
          AppContext.getInstance().getSiteMap().put(site.getKey(), site);
          siteRecord = site;
          BookmarkManager.getInstance().initTree();
        }
        // Update description
        if (siteRecord != null) {
          if (siteDescription != null) {
            if (!siteDescription.equals("") 
                && ((siteRecord.getDescription() == null) 
                    || siteRecord.getDescription().equals(""))) {
              siteRecord.setDescription(siteDescription);
            }
          }
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    } 
  }
}
