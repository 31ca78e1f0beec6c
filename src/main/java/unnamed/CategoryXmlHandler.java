/*
 * Builds an in-memory category tree from SAX events and writes it back out as indented XML. Start,
 * end and character events are forwarded to activeChild until it is the handler itself. A nested
 * category start creates a new CategoryXmlHandler and a site start creates a Group; each is added
 * to its list and made the active child. When the active handler sees an end tag it resets its
 * parent's activeChild, so events pass from root to child to grandchild and control climbs back
 * one level per end. Prefix mappings seen while parsing are written back as xmlns attributes.
 */
package unnamed;

import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Call setChildHandler with the handler itself before parsing: the constructor leaves activeChild
 * null, so the first forwarded event would throw NullPointerException.
 */
public final class CategoryXmlHandler extends DefaultHandler implements Category, XmlChildHandler, Cloneable, LexicalHandler {
  private List /* Category */categories;
  private List /* SiteSettings */sites;
  private String /* String */name;
  /**
   * nameSet and idSet make writeXml emit an attribute only after an explicit set, so the
   * constructor's default name is not written.
   */
  private boolean nameSet;
  private String /* String */id;
  private boolean idSet;
  private XmlChildHandler activeChild;
  /**
   * The handler whose activeChild is reset to itself when this handler's element ends; null on the
   * root, where that reset is skipped.
   */
  private XmlChildHandler parent;
  /**
   * The first category start tag fills this handler's name and id; later ones open child handlers.
   */
  private boolean rootSeen = false;
  private boolean hasDoctype;
  private boolean visited;
  /**
   * Maps prefix to URI. A repeated prefix keeps the later URI, HashMap order decides the order of
   * the xmlns attributes, and an empty prefix is written as a plain xmlns.
   */
  private Map namespaces;

  private static CategoryXmlHandler prototype = null;

  public static CategoryXmlHandler newCategory() {
      return new CategoryXmlHandler();
  }
  
  /**
   * Constructor for class CategoryXmlHandler.
   */
  public CategoryXmlHandler() {
    categories = new LinkedList();
    sites = new LinkedList();
    name = "New Category";

    nameSet = false;
    idSet = false;
    hasDoctype = false;
    visited = false;
    namespaces = new HashMap();

  }

  /**
   * Returns the live list, so changes made through it alter this category and its XML output.
   */
  public final List getCategories() {
    return categories;
  }

  /**
   * Accepts any Category, but writeXml casts each entry to CategoryXmlHandler and each site to
   * Group, so other implementations throw ClassCastException there.
   */
  public final void addCategory(final Category category) {
    categories.add(category);
  }

  public final void removeCategory(final Category category) {
    categories.remove(category);
  }

  public final List getSites() {
    return sites;
  }

  public final void addSite(final SiteSettings site) {
    sites.add(site);
  }

  public final void removeSite(final SiteSettings site) {
    sites.remove(site);
  }

  public final String getName() {
    return name;
  }

  public final void setName(final String name) {
    this.name = name;
    nameSet = true;
  }

  public final String getId() {
    return id;
  }

  public final void setId(final String id) {
    this.id = id;
    idSet = true;
  }



  /**
   * Categories are written before sites, each one level deeper by two spaces. Each namespace
   * declaration ends with a newline and eight spaces, so the next attribute starts on a new line.
   */
  protected final void writeXml(final Writer writer, final String indent) throws IOException {

    writer.write(indent);
    writer.write("<category");

    for (final Iterator it = namespaces.keySet().iterator(); it.hasNext();) {
      final String key = (String)it.next();
      final String value = (String)namespaces.get(key);
      writer.write(" xmlns");
      if (!key.trim().equals("")) {
        writer.write(":");
        writer.write(key);      
      }
      writer.write("=\"");
      writer.write(value);      
      writer.write("\"\n" + 
"        ");      
    }


    if (nameSet) {
      writer.write(" name=\"");
      writer.write(escapeXml(name));
      writer.write("\"");
    }
    if (idSet) {
      writer.write(" id=\"");
      writer.write(escapeXml(id));
      writer.write("\"");
    }

    writer.write(">");
    writer.write("\n");


      for (final Iterator it =  categories.iterator(); it.hasNext();) {
      final CategoryXmlHandler categoryChild = (CategoryXmlHandler)it.next(); 
      categoryChild.writeXml(writer, new StringBuffer(indent).append("  ").toString());
    }
      for (final Iterator it =  sites.iterator(); it.hasNext();) {
      final Group siteChild = (Group)it.next(); 
      siteChild.writeXml(writer, new StringBuffer(indent).append("  ").toString());
    }

    writer.write(indent);
    writer.write("</category>\n");

  }

  /**
   * Each markup character is replaced by its entity, and scanning resumes after the inserted '&',
   * whose remaining letters are not special, so nothing is escaped twice. In "a<b", i=1 gives
   * "a&lt;b" and i moves on to 'l'. Null becomes an empty string.
   */
  private static String escapeXml(final String data) {
    if (data == null) {
      return "";
    } else {
      String strTemp = data;

      char ch;

      for (int i = 0; i < strTemp.length(); ++i) {
        ch = strTemp.charAt(i);

        if (ch == '<') {
          strTemp =
            new StringBuffer().append(strTemp.substring(0, i)).append("&lt;").append(strTemp.substring(i + 1)).toString();
        } else if (ch == '>') {
          strTemp =
            new StringBuffer().append(strTemp.substring(0, i)).append("&gt;").append(strTemp.substring(i + 1)).toString();
        } else if (ch == '&') {
          strTemp =
            new StringBuffer().append(strTemp.substring(0, i)).append("&amp;").append(strTemp.substring(i + 1)).toString();
        } else if (ch == '"') {
          strTemp =
            new StringBuffer().append(strTemp.substring(0, i)).append("&quot;").append(strTemp.substring(i + 1)).toString();
        } else if (ch == '\'') {
          strTemp =
            new StringBuffer().append(strTemp.substring(0, i)).append("&apos;").append(strTemp.substring(i + 1)).toString();
        }
      }

      return strTemp;
    }
  }

  public final XmlChildHandler getParent() {
    return parent;
  }

  public final void setParent(final XmlChildHandler parent) {
    this.parent = parent;
  }

  public final void setChildHandler(final XmlChildHandler childHandler) {
    this.activeChild = childHandler;
  }

  public final void startDocument() {

  }

  public final void setDocumentLocator(final Locator locator) {

  }

  public final void startPrefixMapping(final String prefix, final String uri) {
    namespaces.put(prefix, uri);
  }

  /**
   * Matching uses the local name, which SAX leaves empty when the parser does not process
   * namespaces, so the parser must be namespace aware for any element to match.
   */
  public final void startElement(String namespaceURI, String sName, String qName, Attributes attributes)  throws SAXException {
    if ( this.activeChild != this) {
      this.activeChild.startElement(namespaceURI, sName, qName, attributes);
    } else {
    if (sName.equals("category") && !rootSeen) {
      // Handle Attributes
      final int attrLen = attributes.getLength();
      for (int i = 0; i < attrLen; ++i) {
        String attrName = attributes.getLocalName(i);
        String attrVal = attributes.getValue(i);
        if (attrName.equals("name")) {
          setName(attrVal);
        }
        if (attrName.equals("id")) {
          setId(attrVal);
        }
      }
      rootSeen = true;
    } else if (sName.equals("category")) {
      // In this branch activeChild is this, so the new handler's parent is this handler. Replaying
      // the same start event lets the new handler, whose own rootSeen is false, take the name and
      // id.
      final CategoryXmlHandler subHandler = CategoryXmlHandler.newCategory();
      subHandler.setParent(this.activeChild);
      subHandler.setChildHandler(subHandler);
      this.activeChild = subHandler;
      subHandler.startElement(namespaceURI, sName, qName, attributes);

      categories.add(subHandler);


    } else if (sName.equals("site")) {
      // A site element is handed to a new Group by the same steps.
      final Group subHandler = Group.create();
      subHandler.setParent(this.activeChild);
      subHandler.setChildHandler(subHandler);
      this.activeChild = subHandler;
      subHandler.startElement(namespaceURI, sName, qName, attributes);

      sites.add(subHandler);


    }

    }
  }

  public final void endElement(final String namespaceURI, final String sName, final String qName)  throws SAXException {
    if (this.activeChild != this) {
      this.activeChild.endElement(namespaceURI, sName, qName);
    } else {
      // Whichever end tag arrives while this handler is active, not only its own category end,
      // hands control back to the parent.
      final XmlChildHandler localParent = this.activeChild.getParent();

      if (
        localParent != null
      ) {
        localParent.setChildHandler(localParent);
      }

    }
  }

  public final void characters(final char[] buf, final int offset, final int len) throws SAXException {
    if (this.activeChild != this) {
      this.activeChild.characters(buf, offset, len);
    } else {
      final String s = new String(buf, offset, len).trim();
    }
  }

  public final void comment(final char[] buffer, int offset, int length) {

  }

  public final void warning(final SAXParseException e) {

  }

  public final void error(final SAXParseException e) {

  }

  public final void fatalError(final SAXParseException e) {

  }

  /**
   * A DOCTYPE with a non-empty root name sets hasDoctype. The text built uses PUBLIC with the
   * public id and adds SYSTEM only when no public id precedes the system id.
   */
  public final void startDTD(final String name, final String publicId, final String systemId) {
    if (name != null && !name.equals("")) {
      hasDoctype = true;

      StringBuffer doc = new StringBuffer();
      boolean usedPublic = false;
      doc.append("<!DOCTYPE ").append(name);

      if (publicId != null && !publicId.equals("")) {
        usedPublic = true;
        doc.append(" PUBLIC \"").append(publicId).append("\"");
      }

      if ((systemId != null) && !systemId.equals("")) {
        if (! usedPublic) {
          doc.append(" SYSTEM");
        }

        doc.append(" \"").append(systemId).append("\"");
      }

      doc.append(">");
      doc.toString();
    }
  }

  public final void endDTD() {

  }

  public final void startEntity(final String string) {

  }

  public final void endEntity(final String string) {

  }

  public final void startCDATA() {

  }

  public final void endCDATA() {

  }


}
