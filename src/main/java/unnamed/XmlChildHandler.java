/*
 * Lets a SAX handler hand events to a child handler and find its parent.
 */
package unnamed;

import org.xml.sax.ContentHandler;

public interface XmlChildHandler extends ContentHandler {
  public void setChildHandler(XmlChildHandler handler);

  public XmlChildHandler getParent();
}
