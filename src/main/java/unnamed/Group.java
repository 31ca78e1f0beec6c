/*
 * Holds the fifty string settings of one site element, each at an index shared by the ATTRIBUTES
 * name array, the values array and one numbered getter and setter pair. As a SAX handler it fills
 * values from the matching attributes of a "site" element. While a handler other than itself is
 * active, it forwards events to that handler instead. When its element ends, it hands control back
 * to its parent. writeXml writes the same values out as one self-closing escaped element, so a
 * written element reads back into the same values. Lexical events are ignored.
 */
package unnamed;

import java.io.IOException;
import java.io.Writer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.DefaultHandler;

/**
 * One <code>&lt;site .../&gt;</code> element of the sites file: the SAX handler
 * that reads it (beside {@link CategoryXmlHandler}) and the settings it holds.
 */
public final class Group extends DefaultHandler implements SiteSettings, XmlChildHandler, Cloneable, LexicalHandler {
  /** The attribute names; setting NN is attribute NN-1. */
  private static final String[] ATTRIBUTES = new String[] {"devP", "dcConv", "ftpPType", "sfxp", "comm", "lPath", "sshP", "sshK", "sft", "pw", "usList", "rDelay", "sfl", "sEnc", "name", "cDir", "tMode", "cust", "rrs", "sType", "rCount", "sccc", "devPProd", "wURL", "rPath", "kDate", "devPUser", "hOffset", "mOffset", "pInhe", "mCon", "suIp", "un", "fEGlobal", "zMode", "id", "hName", "anon", "port", "listAL", "ucConv", "path", "rLink", "acct", "sEol", "proxy", "saIdle", "iClr", "fEOp", "cMode"};

  /**
   * One slot per attribute name. Null means the attribute was absent, and writeXml then leaves it
   * out, so an absent attribute stays absent after a write and a read.
   */
  private String[] values = new String[ATTRIBUTES.length];
  /**
   * The handler that receives SAX events; it must be set to this group through setChildHandler
   * before the group can read its own attributes.
   */
  private XmlChildHandler activeChild;
  /**
   * Gets control back in endElement when this group's element ends.
   */
  private XmlChildHandler parent;

  /**
   * Same as the constructor; every value starts null.
   */
  public static Group create() {
    return new Group();
  }

  public Group() {
  }

  /**
   * Index 0 pairs with ATTRIBUTES[0], "devP"; each later pair keeps the same offset of one between
   * setting number and index.
   */
  public final String getSetting01() {
    return values[0];
  }

  /**
   * Any string is stored, null included; null drops the attribute from the next writeXml.
   */
  public final void setSetting01(final String value) {
    values[0] = value;
  }

  public final String getSetting02() {
    return values[1];
  }

  public final void setSetting02(final String value) {
    values[1] = value;
  }

  public final String getSetting03() {
    return values[2];
  }

  public final void setSetting03(final String value) {
    values[2] = value;
  }

  public final String getSetting04() {
    return values[3];
  }

  public final void setSetting04(final String value) {
    values[3] = value;
  }

  public final String getSetting05() {
    return values[4];
  }

  public final void setSetting05(final String value) {
    values[4] = value;
  }

  public final String getSetting06() {
    return values[5];
  }

  public final void setSetting06(final String value) {
    values[5] = value;
  }

  public final String getSetting07() {
    return values[6];
  }

  public final void setSetting07(final String value) {
    values[6] = value;
  }

  public final String getSetting08() {
    return values[7];
  }

  public final void setSetting08(final String value) {
    values[7] = value;
  }

  public final String getSetting09() {
    return values[8];
  }

  public final void setSetting09(final String value) {
    values[8] = value;
  }

  public final String getSetting10() {
    return values[9];
  }

  public final void setSetting10(final String value) {
    values[9] = value;
  }

  public final String getSetting11() {
    return values[10];
  }

  public final void setSetting11(final String value) {
    values[10] = value;
  }

  public final String getSetting12() {
    return values[11];
  }

  public final void setSetting12(final String value) {
    values[11] = value;
  }

  public final String getSetting13() {
    return values[12];
  }

  public final void setSetting13(final String value) {
    values[12] = value;
  }

  public final String getSetting14() {
    return values[13];
  }

  public final void setSetting14(final String value) {
    values[13] = value;
  }

  public final String getSetting15() {
    return values[14];
  }

  /**
   * setSetting15 writes values[14], which writeXml puts out and startElement reads back under the
   * attribute name "name".
   */
  public final void setSetting15(final String value) {
    values[14] = value;
  }

  public final String getSetting16() {
    return values[15];
  }

  public final void setSetting16(final String value) {
    values[15] = value;
  }

  public final String getSetting17() {
    return values[16];
  }

  public final void setSetting17(final String value) {
    values[16] = value;
  }

  public final String getSetting18() {
    return values[17];
  }

  public final void setSetting18(final String value) {
    values[17] = value;
  }

  public final String getSetting19() {
    return values[18];
  }

  public final void setSetting19(final String value) {
    values[18] = value;
  }

  public final String getSetting20() {
    return values[19];
  }

  public final void setSetting20(final String value) {
    values[19] = value;
  }

  public final String getSetting21() {
    return values[20];
  }

  public final void setSetting21(final String value) {
    values[20] = value;
  }

  public final String getSetting22() {
    return values[21];
  }

  public final void setSetting22(final String value) {
    values[21] = value;
  }

  public final String getSetting23() {
    return values[22];
  }

  public final void setSetting23(final String value) {
    values[22] = value;
  }

  public final String getSetting24() {
    return values[23];
  }

  public final void setSetting24(final String value) {
    values[23] = value;
  }

  public final String getSetting25() {
    return values[24];
  }

  public final void setSetting25(final String value) {
    values[24] = value;
  }

  public final String getSetting26() {
    return values[25];
  }

  public final void setSetting26(final String value) {
    values[25] = value;
  }

  public final String getSetting27() {
    return values[26];
  }

  public final void setSetting27(final String value) {
    values[26] = value;
  }

  public final String getSetting28() {
    return values[27];
  }

  public final void setSetting28(final String value) {
    values[27] = value;
  }

  public final String getSetting29() {
    return values[28];
  }

  public final void setSetting29(final String value) {
    values[28] = value;
  }

  public final String getSetting30() {
    return values[29];
  }

  public final void setSetting30(final String value) {
    values[29] = value;
  }

  public final String getSetting31() {
    return values[30];
  }

  public final void setSetting31(final String value) {
    values[30] = value;
  }

  public final String getSetting32() {
    return values[31];
  }

  public final void setSetting32(final String value) {
    values[31] = value;
  }

  public final String getSetting33() {
    return values[32];
  }

  public final void setSetting33(final String value) {
    values[32] = value;
  }

  public final String getSetting34() {
    return values[33];
  }

  public final void setSetting34(final String value) {
    values[33] = value;
  }

  public final String getSetting35() {
    return values[34];
  }

  public final void setSetting35(final String value) {
    values[34] = value;
  }

  public final String getSetting36() {
    return values[35];
  }

  public final void setSetting36(final String value) {
    values[35] = value;
  }

  public final String getSetting37() {
    return values[36];
  }

  public final void setSetting37(final String value) {
    values[36] = value;
  }

  public final String getSetting38() {
    return values[37];
  }

  public final void setSetting38(final String value) {
    values[37] = value;
  }

  public final String getSetting39() {
    return values[38];
  }

  public final void setSetting39(final String value) {
    values[38] = value;
  }

  public final String getSetting40() {
    return values[39];
  }

  public final void setSetting40(final String value) {
    values[39] = value;
  }

  public final String getSetting41() {
    return values[40];
  }

  public final void setSetting41(final String value) {
    values[40] = value;
  }

  public final String getSetting42() {
    return values[41];
  }

  public final void setSetting42(final String value) {
    values[41] = value;
  }

  public final String getSetting43() {
    return values[42];
  }

  public final void setSetting43(final String value) {
    values[42] = value;
  }

  public final String getSetting44() {
    return values[43];
  }

  public final void setSetting44(final String value) {
    values[43] = value;
  }

  public final String getSetting45() {
    return values[44];
  }

  public final void setSetting45(final String value) {
    values[44] = value;
  }

  public final String getSetting46() {
    return values[45];
  }

  public final void setSetting46(final String value) {
    values[45] = value;
  }

  public final String getSetting47() {
    return values[46];
  }

  public final void setSetting47(final String value) {
    values[46] = value;
  }

  public final String getSetting48() {
    return values[47];
  }

  public final void setSetting48(final String value) {
    values[47] = value;
  }

  public final String getSetting49() {
    return values[48];
  }

  public final void setSetting49(final String value) {
    values[48] = value;
  }

  public final String getSetting50() {
    return values[49];
  }

  /**
   * The last pair; values[49] maps to "cMode". Any new setting needs its name appended to
   * ATTRIBUTES so that the array length and the indexes line up.
   */
  public final void setSetting50(final String value) {
    values[49] = value;
  }

  /**
   * Attributes come out in ATTRIBUTES order, not in the order they were read. The indent is
   * written once before the element. With only setSetting15("a&b") set, the output is the indent
   * followed by <site name="a&amp;b"/> and a newline.
   */
  protected final void writeXml(final Writer writer, final String indent) throws IOException {
    writer.write(indent);
    writer.write("<site");
    for (int i = 0; i < ATTRIBUTES.length; i++) {
      if (values[i] != null) {
        writer.write(" ");
        writer.write(ATTRIBUTES[i]);
        writer.write("=\"");
        writer.write(escapeXml(values[i]));
        writer.write("\"");
      }
    }
    // Self-closing, since the element has no children.
    writer.write("/>\n");
  }

  /**
   * Both kinds of quote become entities, so either delimiter could enclose the result.
   */
  private static String escapeXml(final String data) {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < data.length(); ++i) {
      char ch = data.charAt(i);
      if (ch == '<') {
        sb.append("&lt;");
      } else if (ch == '>') {
        sb.append("&gt;");
      } else if (ch == '&') {
        sb.append("&amp;");
      } else if (ch == '"') {
        sb.append("&quot;");
      } else if (ch == '\'') {
        sb.append("&apos;");
      } else if (ch == '\n') {
        sb.append("&#10;");
      } else if (ch == '\r') {
        sb.append("&#13;");
      } else {
        sb.append(ch);
      }
    }
    return sb.toString();
  }

  /**
   * endElement calls this on the active handler, which is this group whenever that branch runs.
   */
  public final XmlChildHandler getParent() {
    return parent;
  }

  /**
   * Must be set by whoever installs this group as a child, or endElement cannot hand control back.
   */
  public final void setParent(final XmlChildHandler parent) {
    this.parent = parent;
  }

  /**
   * Passing this group makes it read its own site element. Passing another handler forwards every
   * later event to that handler until it restores this one.
   */
  public final void setChildHandler(final XmlChildHandler childHandler) {
    this.activeChild = childHandler;
  }

  public final void startElement(String namespaceURI, String sName, String qName, Attributes attributes) throws SAXException {
    // While another handler is active, every start event goes to it, including nested site
    // elements.
    if (this.activeChild != this) {
      this.activeChild.startElement(namespaceURI, sName, qName, attributes);
    } else if (sName.equals("site")) {
      final int attrLen = attributes.getLength();
      for (int i = 0; i < attrLen; ++i) {
        String attrName = attributes.getLocalName(i);
        for (int j = 0; j < ATTRIBUTES.length; j++) {
          if (ATTRIBUTES[j].equals(attrName)) {
            // Names in ATTRIBUTES are distinct, so each attribute fills at most one slot; a later
            // attribute with the same name overwrites it.
            values[j] = attributes.getValue(i);
          }
        }
      }
    }
  }

  public final void endElement(final String namespaceURI, final String sName, final String qName) throws SAXException {
    // End events also go to the active handler, so only the end of an element this group handles
    // itself returns control.
    if (this.activeChild != this) {
      this.activeChild.endElement(namespaceURI, sName, qName);
    } else {
      // activeChild is this here, so this reads the group's own parent. The element name is not
      // checked, so the first end event received while the group is active returns control. With
      // no parent, nothing changes.
      final XmlChildHandler localParent = this.activeChild.getParent();
      if (localParent != null) {
        // Resetting the parent's handler to the parent itself makes the parent receive the events
        // that follow.
        localParent.setChildHandler(localParent);
      }
    }
  }

  /**
   * Comments are discarded, and the DTD, entity and CDATA boundary events below are ignored as
   * well, so only element starts and ends change the group.
   */
  public final void comment(final char[] buffer, int offset, int length) {
  }

  public final void startDTD(final String name, final String publicId, final String systemId) {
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
