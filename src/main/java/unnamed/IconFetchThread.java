package unnamed;

/**
 * A thread that is used to fetch the favicon file from remote server for a site.
 */
final class IconFetchThread extends Thread {
  private FtpSite site = null;
  private FaviconFileView owner;
  
  /**
   * Creates a new instance of IconFetchThread.
   * 
   * @param owner The owner of the thread.
   * @param site The site whose favicon is fetched.
   */
  public IconFetchThread(FaviconFileView owner, FtpSite site) {
    super();
    this.owner = owner;
    this.site = site;
  }
  
  /**
   * Execute the download.
   */
  public final void run() {
    // Runs the fetch away from the caller's thread. The owner's maps are updated from this thread.
    owner.fetchFavicon(site);
  }
}
