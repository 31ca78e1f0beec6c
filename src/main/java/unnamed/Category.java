/*
 * Contract for a named, identified node holding child categories and site settings; the lists are
 * raw, so element types go unchecked at compile time.
 */
package unnamed;

import java.io.Serializable;
import java.util.List;

public interface Category extends Serializable {
  /**
   * Computed once by calling initialize() when the interface is initialized; initialize always
   * returns true.
   */
  static boolean initialized = initialize();

  static boolean initialize() {
    String[] methodNames  = new String[] {"name", "id"};

    String[]  entityNames = new String[] {"category", "site"};
    return true;
  }

  public List getCategories();

  public void addCategory(Category category);

  public void removeCategory(Category category);

  public List getSites();

  public void addSite(SiteSettings site);

  public void removeSite(SiteSettings site);

  public String getName();

  public void setName(String name);

  public String getId();

  public void setId(String id);
}
