/*
 * Turns launch-time string parameters into changes on the global options, an optional default
 * proxy entry and a site that is either matched to an existing bookmark or added as a new one.
 * Callers set the public fields and then call applySettings, which stores the resulting site in
 * siteRecord. An exception at any step is printed and the steps after it are skipped.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

/**
 * Settings given at launch. Applies them to the global options, the proxy list
 * and the site list.
 */
public final class LaunchSettings {  
  /**
   * Only the value "mini" changes anything; any other value leaves flags S and U as they are.
   */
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
  /**
   * Set by applySettings to the matched or newly created site; stays null when siteName is null.
   */
  public FtpSite siteRecord = null;
  public String protocol = "http";
  public String proxyUser;
  public String proxyPassword;
  public String proxyServer;
  public String proxyPort;
  public String proxyDomain;
  public String allowInsecure;


  public final void applySettings() {
    try {
      if ("mini".equals(this.mode)) {
        GlobalOption.getInstance().disableFlagS(false);
        GlobalOption.getInstance().disableFlagU(false);
      }
      if ("false".equalsIgnoreCase(useCache)) {
        GlobalOption.getInstance().disableFlagT(false);
      }
      if ("false".equalsIgnoreCase(useSystemStyle)) {
        GlobalOption.getInstance().disableFlagV(false);
      }
      
      // A null allowInsecure, or any value other than "true" or "false", leaves the check-update
      // option unchanged.
      if ("false".equalsIgnoreCase(allowInsecure)) {
        GlobalOption.getInstance().setCheckUpdate(false);
      } else if ("true".equalsIgnoreCase(allowInsecure)) {
        GlobalOption.getInstance().setCheckUpdate(true);
      }
      
      
      // Proxy settings
      if (proxyServer != null) {
        ProxyEntry pe = new ProxyEntry();
        pe.setName("_proxy_");
        pe.setProxyTypeName(protocol);
        pe.setHost(proxyServer);
        // 21 is the default value passed to parseOrDefault along with proxyPort.
        pe.setPort(DateParser.parseOrDefault(proxyPort, 21));
        pe.setUser(proxyUser);
        pe.setPassword(proxyPassword);
        pe.setDomain(proxyDomain);
        GlobalOption.getInstance().getProxies().add(pe);
        // The entry is made the default proxy by its fixed name "_proxy_".
        GlobalOption.getInstance().setDefaultProxy(pe.getName());
      }
      

      // Site settings
      // Sync with current site list or create a temporary site
      if (siteName != null) {
        FtpSite site = FtpSite.createNew();
        site.setHost(siteHost);
        site.setName(siteName);
        site.setPort(DateParser.parseOrDefault(sitePort, 21));
        // Type, user, pass
        if (authType != null) {
          // "anonymous" marks the site anonymous; any other non-null type is stored under
          // "authType" together with authUser; a null type gives a non-anonymous site with no user
          // name.
          if (authType.equals("anonymous")) {
            site.setAnonymous(true);
          } else {
            site.setAnonymous(false);
            site.getExtraSettings().put("authType", authType);
            site.setUserName(authUser);
          }
        } else {
            site.setAnonymous(false);
        }
        if (siteCategory != null) {
          site.getExtraSettings().put("category", siteCategory);
        }
        // Enabled
        if (siteEnabled == null) {
          site.getExtraSettings().put("enabledMode", Integer.valueOf(0));
        } else if (siteEnabled.equalsIgnoreCase("true")) {
          site.getExtraSettings().put("enabledMode", Integer.valueOf(1));
        } else {
          site.getExtraSettings().put("enabledMode", Integer.valueOf(2));
        }
        
        // Sync site
        List siteSettings = BookmarkManager.getInstance().getAllSites();
        // Sites are matched by comparing their built URLs without regard to case; the first match
        // becomes siteRecord and the new site object is dropped.
        String newUri = site.buildUrl(false, true);
        SiteSettings siteSetting = null;
        FtpSite exSite = null;
        boolean found = false;
        Iterator i = siteSettings.iterator();
        while (i.hasNext()){
          siteSetting = (SiteSettings) i.next();          
          exSite = AppContext.getInstance().getSite(siteSetting.getSiteId());
          if (exSite != null 
              && newUri != null
              && newUri.equalsIgnoreCase(exSite.buildUrl(false, true))) {
            siteRecord = exSite;
            found = true;
            break;
          }
        }
        if (!found) {
          // site is not found, then create the site
          Group group = Group.create();
          site.writeTo(group, true);
          BookmarkManager.getInstance().getSiteCategory().addSite(group);
          
          AppContext.getInstance().getSiteTable().put(site.getSiteId(), site);
          siteRecord = site;
          BookmarkManager.getInstance().initTree();
        }
        // Update description
        if (siteRecord != null) {
          if (siteDescription != null) {
            // The description only fills a null or empty comment; it never replaces an existing
            // comment, and an empty description is ignored.
            if (!siteDescription.equals("") 
                && ((siteRecord.getComment() == null) 
                    || siteRecord.getComment().equals(""))) {
              siteRecord.setComment(siteDescription);
            }
          }
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    } 
  }
}
