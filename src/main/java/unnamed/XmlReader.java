package unnamed;

import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Reads a small XML file (the commands menu, ftpcmd.xml) into a
 * {@link Document} of {@link Element}s, over the JDK DOM parser.
 */
public class XmlReader {
    public boolean validating = false;

    public boolean ignoreWhitespace = false;

    private String owner;

    /**
     * @param owner
     *            name of the class the reader works for
     */
    public XmlReader(String owner) {
        this.owner = owner;
    }

    public Document parse(InputSource source) throws IOException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setValidating(validating);
        factory.setIgnoringComments(true);
        try {
            return new Document(factory.newDocumentBuilder().parse(source));
        } catch (ParserConfigurationException e) {
            throw new IOException(e.getMessage());
        } catch (SAXException e) {
            throw new IOException("Error parsing XML document: " + e.getMessage());
        }
    }
}
