package unnamed;

import java.util.Vector;

/**
 * Matches keywords as substrings, ignoring case. With no keywords it is always false, and an empty
 * keyword matches every string.
 */
class KeywordFilter {
  private Vector keywords = new Vector();

  /**
   * Add a word to the keyword filter.  Parameter must not be null.
   */
  public void addKeyword(String keyword) {
    keywords.addElement(keyword.toUpperCase());
  }

  /**
   * Return true if and only if one or more of the configured keywords
   * is found in the given string.
   */
  public boolean matchesAny(String string) {
    String upperStr = string.toUpperCase();
    for (int i=0; i<keywords.size(); i++) {
      if (upperStr.indexOf((String)keywords.elementAt(i)) >= 0) {
        return(true);
      }
    }
    return(false);
  }
}
