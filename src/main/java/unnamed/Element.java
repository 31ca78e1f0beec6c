package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An element of a document read by {@link XmlReader}.
 */
public class Element {
    private org.w3c.dom.Element element;

    Element(org.w3c.dom.Element element) {
        this.element = element;
    }

    /**
     * @return the child elements
     */
    public List getChildren() {
        List children = new ArrayList();
        NodeList nodes = element.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE)
                children.add(new Element((org.w3c.dom.Element) nodes.item(i)));
        }
        return children;
    }

    public String getTagName() {
        return element.getTagName();
    }

    /**
     * @return the attribute, <code>null</code> if absent
     */
    public String getAttribute(String name) {
        return element.hasAttribute(name) ? element.getAttribute(name) : null;
    }

    /**
     * @return the first child element with that tag, <code>null</code> if none
     */
    public Element findChild(String tagName) {
        NodeList nodes = element.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE && tagName.equals(node.getNodeName()))
                return new Element((org.w3c.dom.Element) node);
        }
        return null;
    }

    /**
     * @return the text content, trimmed
     */
    public String getText() {
        return element.getTextContent().trim();
    }
}
