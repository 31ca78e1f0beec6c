package unnamed;

/**
 * A document read by {@link XmlReader}.
 */
public class Document {
    private Element root;

    Document(org.w3c.dom.Document document) {
        root = new Element(document.getDocumentElement());
    }

    public Element getRoot() {
        return root;
    }
}
