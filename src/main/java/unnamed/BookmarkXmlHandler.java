/*
 * Reads a bookmarks XML document through a SAX reader and writes it back out as XML. parse sets up
 * the shared reader from AppContext with a fresh handler as its content, error and lexical
 * handler. The parser callbacks then fill in the root attributes, the namespace prefixes, the
 * DOCTYPE text and a list of category handlers. While a category is open, activeHandler points at
 * it and element and text events are forwarded there; only when it is the document handler itself
 * are elements inspected here. write emits the declaration, the stored DOCTYPE and the root
 * element with its namespaces and set attributes, has each category write itself, and closes the
 * writer.
 */
package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.DefaultHandler;

/**
 * One instance holds the state of a single parse and is also the resulting document, so a handler
 * is not meant to be fed a second document.
 */
public final class BookmarkXmlHandler extends DefaultHandler implements BookmarkDocument, XmlChildHandler, Cloneable, LexicalHandler {
    
    /**
     * write casts every entry to CategoryXmlHandler, so anything added through addCategory needs
     * to be of that type.
     */
    private List categories = new LinkedList(); // list of category objects
    /**
     * getVersion returns "1" even when the input had no version attribute, but write only outputs
     * version when hasVersion was set by setVersion or by the root element.
     */
    private String version = "1"; // defaults to version 1
    private boolean hasVersion = false;
    /**
     * Kept only so write can echo it back as the enc attribute; it has no effect on the encoding
     * named in the XML declaration.
     */
    private String readEncoding; // 'enc' attribute of the root element
    private boolean hasReadEncoding = false;
    private String shadow;
    private boolean hasShadow = false;
    /**
     * Stays empty unless startDTD sees a name; write outputs it followed by a newline in every
     * case, so an empty value gives a blank line.
     */
    private String doctype = "";
    
    // OUTPUT
    private String outputEncoding;

    /**
     * Receives forwarded SAX events; it equals this whenever no category element is open.
     */
    private XmlChildHandler activeHandler; 
    /**
     * Set to null by parse, which makes endElement at document level a no-op.
     */
    private XmlChildHandler parentHandler;
    /**
     * Only the first bookmarks element at document level has its attributes read; later ones fall
     * through and are ignored.
     */
    private boolean rootSeen = false;
    /**
     * Set by startDTD and checked by error and fatalError when validating.
     */
    private boolean hasDoctype = false;
    private boolean validating = false;
    /**
     * Maps prefix to URI, with the empty prefix for the default namespace. A repeated prefix
     * overwrites the earlier URI, and HashMap order means xmlns attributes may be written in a
     * different order than they were read.
     */
    private Map namespaces = new HashMap();
    /**
     * Static, so shared by every instance; while null, parse leaves the reader's resolver as it
     * was.
     */
    private static EntityResolver entityResolver;
    /**
     * Static and shared; while null, warnings and non-validation errors are dropped.
     */
    private static ErrorHandler errorHandler;
    private static BookmarkXmlHandler defaultInstance = null;

    /**
     * Creates a new bookmark document handler.
     * 
     * @return An implementation of BookmarkDocument
     */
    public static BookmarkXmlHandler newInstance() {
        // Returns an empty document with no categories and the default version; parse builds on
        // one of these.
        return new BookmarkXmlHandler();
    }
    
    public BookmarkXmlHandler() {}

    /**
     * Returns the live list, so changes made by the caller change what write outputs.
     */
    public final List getCategories() {
        return categories;
    }
    
    public final void addCategory(Category category) {
        ((BookmarkXmlHandler)this).categories.add(category);
    }

    public final String getVersion() {
        return version;
    }
    
    /**
     * Also marks the version for output, so even a value of "1" set here is written.
     */
    public final void setVersion(String version) {
        ((BookmarkXmlHandler)this).version = version;
        ((BookmarkXmlHandler)this).hasVersion = true;
    }

    public final String getShadow() {
        return shadow;
    }
    
    public final void setShadow(String shadow) {
        ((BookmarkXmlHandler)this).shadow = shadow;
        ((BookmarkXmlHandler)this).hasShadow = true;
    }

    /**
     * Sets the character set of the bookmark document
     * when being written to a stream. The default is UTF-8.
     * 
     */
    public final void setOutputEncoding(String encoding) {
        ((BookmarkXmlHandler)this).outputEncoding = encoding;
    }
   
    /**
     * Writes the whole document and then flushes and closes out, so the writer can't be reused
     * afterwards. With no output encoding set, the first line is <?xml version="1.0"
     * encoding="UTF-8"?> followed by a blank line.
     */
    public final void write(Writer out) throws IOException {
        out.write("<?xml version=\"1.0\" ");
        if (this.outputEncoding != null) {
            out.write("encoding=\"");
            out.write(this.outputEncoding);
            out.write("\"?>\n\n");
        } else {
            out.write("encoding=\"UTF-8\"?>\n\n");
        }
        out.write(this.doctype);
        out.write("\n");
        // The root sits at an empty indent and each category is handed two spaces more.
        String indent = "";
        out.write(indent);
        out.write("<bookmarks");
        
        Iterator i = this.namespaces.keySet().iterator();
        String key;
        String value;
        while (i.hasNext()) {
            key = (String)i.next();
            value = (String)this.namespaces.get(key);
            out.write(" xmlns");
            if (!key.trim().equals("")) { // the default namespace has an empty prefix
                out.write(":");
                out.write(key);
            }
            out.write("=\"");
            out.write(value);
            // Each xmlns attribute ends with a newline and eight spaces, so the next attribute
            // starts on an aligned continuation line.
            out.write("\"\n        "); // fixed indent for namespaces - tidies up multiple xmlns attributes
        }
        
        // Each of version, enc and shadow appears only if it was set, and its value goes through
        // escapeXml.
        if (((BookmarkXmlHandler)this).hasVersion) {
            out.write(" version=\"");
            out.write(escapeXml(((BookmarkXmlHandler)this).version));
            out.write("\"");
        }
        if (((BookmarkXmlHandler)this).hasReadEncoding) {
            out.write(" enc=\"");
            out.write(escapeXml(((BookmarkXmlHandler)this).readEncoding));
            out.write("\"");
        }
        if (((BookmarkXmlHandler)this).hasShadow) {
            out.write(" shadow=\"");
            out.write(escapeXml(((BookmarkXmlHandler)this).shadow));
            out.write("\"");
        }
        out.write(">");
        out.write("\n");

        CategoryXmlHandler cat;
        
        for (Iterator e = ((BookmarkXmlHandler)this).categories.iterator(); e.hasNext();) {
            cat = (CategoryXmlHandler)e.next();
            // Categories receive "  " as their indent and decide their own inner layout.
            cat.writeXml(out, new StringBuffer(indent).append("  ").toString());
        }
        
        out.write(indent);
        out.write("</bookmarks>\n");
        
        out.flush();
        out.close();
        
    }
    
    /**
     * Returns "" for null and replaces the five XML special characters with entities by rebuilding
     * the string. The index then moves on through the inserted entity, whose only '&' sits at the
     * index already handled, so nothing is escaped twice. For example, "a&b" becomes "a&amp;b" at
     * index 1, and the scan then continues over "amp;b".
     */
    private static String escapeXml(String s) {
        if (s == null) {
            return "";
        }
        String temp = s;
        char c;

        for (int i = 0; i < temp.length(); i++) {
            c = temp.charAt(i);
            if (c == '<') temp = new StringBuffer().append(temp.substring(0, i)).append("&lt;").append(temp.substring(i + 1)).toString();
            else if (c == '>') temp = new StringBuffer().append(temp.substring(0, i)).append("&gt;").append(temp.substring(i + 1)).toString();
            else if (c == '&') temp = new StringBuffer().append(temp.substring(0, i)).append("&amp;").append(temp.substring(i + 1)).toString();
            else if (c == '"') temp = new StringBuffer().append(temp.substring(0, i)).append("&quot;").append(temp.substring(i + 1)).toString();
            else if (c == '\'') temp = new StringBuffer().append(temp.substring(0, i)).append("&apos;").append(temp.substring(i + 1)).toString();

        }
        return (temp);
    }

    /**
     * Parses the reader into a new document using the shared AppContext.xmlReader, replacing its
     * handlers on each call. Validation follows the flag, namespace processing is on, and any
     * SAXException, including the one raised when validation is on and no DOCTYPE is given, comes
     * back as an IOException carrying the parser's message.
     */
    public static BookmarkDocument parse(Reader reader, boolean validating) throws IOException {

        BookmarkXmlHandler handler = BookmarkXmlHandler.newInstance();
        handler.validating = validating;
        // The new handler starts as its own active handler with no parent, so top-level events are
        // handled directly.
        handler.activeHandler = handler;
        handler.parentHandler = null;

        String property = "org.xml.sax.driver";
        String value = "org.apache.xerces.parsers.SAXParser";
        
        value = System.getProperty(property, value);

        // reuse the shared XML reader
        XMLReader xmlReader;

        try {
            xmlReader = AppContext.xmlReader;
            if (entityResolver != null) {
                xmlReader.setEntityResolver(entityResolver);
            }
            xmlReader.setErrorHandler(handler);
            xmlReader.setProperty("http://xml.org/sax/properties/lexical-handler", handler);
            xmlReader.setContentHandler(handler);
        } catch (SAXException se) {
            throw new IOException("Could not load XML parser: " + se.getMessage());
        }

        InputSource source = new InputSource(reader);

        try {
            xmlReader.setFeature("http://xml.org/sax/features/validation", new Boolean(validating));
            xmlReader.setFeature("http://xml.org/sax/features/namespaces", true);
            // With prefixes off, xmlns attributes don't show up in Attributes; they arrive through
            // startPrefixMapping and end up in namespaces instead.
            xmlReader.setFeature("http://xml.org/sax/features/namespace-prefixes", false);
            xmlReader.parse(source);
        } catch (SAXException se) {
            throw new IOException("Error parsing XML document: " + se.getMessage());
        }
        return handler;
    }

    public final XmlChildHandler getParent() {
        return ((BookmarkXmlHandler)this).parentHandler;
    }

    /**
     * Redirects where startElement, endElement and characters are forwarded; passing this restores
     * document-level handling.
     */
    public final void setChildHandler(XmlChildHandler child) {
        ((BookmarkXmlHandler)this).activeHandler = child;
    }

    public final void startDocument() {}

    public final void setDocumentLocator(Locator locator) {}

    /**
     * Records every mapping the parser reports, including those declared on nested elements, in
     * one flat map.
     */
    public final void startPrefixMapping(String prefix, String uri) {
        ((BookmarkXmlHandler)this).namespaces.put(prefix, uri);
    }

    /**
     * While a category is active, the event is forwarded to it. Otherwise, the first bookmarks
     * element has its version, enc and shadow attributes read by local name, with others ignored.
     * A category element creates a new handler whose parent is this, makes it active, passes it
     * its own start tag so it can read its attributes, and appends it to categories. Any other
     * element is ignored.
     */
    public final void startElement(String namespaceURI, String localName, String rawName, Attributes attributes) throws SAXException {
    	CategoryXmlHandler cat;
        if ((this.activeHandler != this)) {
            ((BookmarkXmlHandler)this).activeHandler.startElement(namespaceURI, localName, rawName, attributes);
        } else if (localName.equals("bookmarks") && !((BookmarkXmlHandler)this).rootSeen) {
            int nAtrr = attributes.getLength();
            for (int i = 0; i < nAtrr; i++) {
                String attrLN = attributes.getLocalName(i);
                String attrValue = attributes.getValue(i);
                if (attrLN.equals("version")) {
                    setVersion(attrValue);
                }
                if (attrLN.equals("enc")) {
                    ((BookmarkXmlHandler)this).readEncoding = attrValue;
                    ((BookmarkXmlHandler)this).hasReadEncoding = true;
                }
                if (attrLN.equals("shadow")) {
                    setShadow(attrValue);
                }
            }
            ((BookmarkXmlHandler)this).rootSeen = true;
        } else if (localName.equals("category")) {
            cat = CategoryXmlHandler.newCategory();
            // At this point activeHandler is still this, so every top-level category gets the
            // document handler as its parent.
            cat.setParent(((BookmarkXmlHandler)this).activeHandler);
            cat.setChildHandler(cat);
            ((BookmarkXmlHandler)this).activeHandler = cat;
            cat.startElement(namespaceURI, localName, rawName, attributes);
            ((BookmarkXmlHandler)this).categories.add(cat);
        } 
    }

    /**
     * Forwards to the open category. At document level activeHandler is this, whose parent is null
     * after parse, so nothing happens.
     */
    public final void endElement(String namespaceURI, String localName, String rawName) throws SAXException {
    	XmlChildHandler newHandler;
        if ((this.activeHandler != this)) {
            ((BookmarkXmlHandler)this).activeHandler.endElement(namespaceURI, localName, rawName);
        } else
            if ((newHandler = ((BookmarkXmlHandler)this).activeHandler.getParent()) != null)
                newHandler.setChildHandler(newHandler);
    }

    /**
     * Text outside any category is not kept; only an active category receives characters.
     */
    public final void characters(char buffer[], int start, int length) throws SAXException {
        if ((this.activeHandler != this)) {
            ((BookmarkXmlHandler)this).activeHandler.characters(buffer, start, length);
        } else {
            String s = new String(buffer, start, length);
            s.trim();        
        }
    }

    public final void comment(char[] buffer, int start, int length) {}

    public final void warning(SAXParseException e) throws SAXException {
        if (((BookmarkXmlHandler)this).errorHandler != null) {
            ((BookmarkXmlHandler)this).errorHandler.warning(e);
        }
    }

    /**
     * When validating without a DOCTYPE, any recoverable error ends the parse with an explanatory
     * SAXException. startDTD runs before the root element, so hasDoctype is already known here.
     * Otherwise the error goes to the shared errorHandler if one is set and is dropped if not.
     */
    public final void error(SAXParseException e) throws SAXException {
        if (((BookmarkXmlHandler)this).validating && !((BookmarkXmlHandler)this).hasDoctype) {
            throw new SAXException("Validation is turned on, but no DTD has been specified in the input XML document. Please supply a DTD through a DOCTYPE reference.");
        }
        if (((BookmarkXmlHandler)this).errorHandler != null) {
            ((BookmarkXmlHandler)this).errorHandler.error(e);
        }
    }

    /**
     * Same rule as error: a missing DOCTYPE under validation gives the explanatory message, and
     * other fatal errors go to the shared errorHandler if it is set.
     */
    public final void fatalError(SAXParseException e) throws SAXException {
        if (((BookmarkXmlHandler)this).validating && !((BookmarkXmlHandler)this).hasDoctype) {
            throw new SAXException("Validation is turned on, but no DTD has been specified in the input XML document. Please supply a DTD through a DOCTYPE reference.");
        }
        if (((BookmarkXmlHandler)this).errorHandler != null) {
            ((BookmarkXmlHandler)this).errorHandler.fatalError(e);
        }
    }

    /**
     * Rebuilds the DOCTYPE declaration from the reported ids, without any internal subset. For
     * name "bookmarks" with only system id "b.dtd" it gives <!DOCTYPE bookmarks SYSTEM "b.dtd">;
     * with public id "P" as well it gives <!DOCTYPE bookmarks PUBLIC "P" "b.dtd">.
     */
    public final void startDTD(String name, String publicId, String systemId) {
        if (name == null || name.equals("")) {
            ((BookmarkXmlHandler)this).doctype = "";
            return;
        }
        ((BookmarkXmlHandler)this).hasDoctype = true;
        StringBuffer sb = new StringBuffer();
        sb.append("<!DOCTYPE ").append(name);
        boolean publicIdPresent = false;
        if (publicId != null && !publicId.equals("")) {
            sb.append(" PUBLIC \"").append(publicId).append("\"");
            publicIdPresent = true;
        }
        if (systemId != null && !systemId.equals("")) {
            // add "SYSTEM" to avoid syntax error
            if (!publicIdPresent)
                sb.append(" SYSTEM");
            sb.append(" \"").append(systemId).append("\"");
        }
        sb.append(">");
        ((BookmarkXmlHandler)this).doctype = sb.toString();
    }

    public final void endDTD() {}

    public final void startEntity(String name) {}

    public final void endEntity(String name) {}

    public final void startCDATA() {}

    public final void endCDATA() {}
    
}
