/*
 * Builds two-column Field/Value rows from an X.509 certificate and picks the rows by a filter
 * code. setFilter can be called again to rebuild the rows and refresh any attached table. Each row
 * is a pair of JLabels whose first label holds the translated field name. getValueAt returns the
 * labels themselves, and getDetail returns the value text for the detail view.
 */
package unnamed;

import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.table.AbstractTableModel;

import resources.bundle.StringUtil;

/**
 * The fields of a certificate as Field / Value rows. Filter 0 shows all, 1 the
 * version 1 fields, 2 the extensions, 3 the critical extensions, 4 the fingerprints.
 */
public class CertTableModel extends AbstractTableModel {

    private final X509Certificate certificate;
    /**
     * Each element is a JLabel[2] of field and value, cleared and refilled on every setFilter.
     */
    private final List rows = new ArrayList();

    public CertTableModel(X509Certificate certificate, int filter) {
        this.certificate = certificate;
        setFilter(filter);
    }

    public void setFilter(int filter) {
        rows.clear();
        X509Certificate c = certificate;
        if (filter == 0 || filter == 1) {
            add("Version", "V" + c.getVersion());
            add("Serial Number", c.getSerialNumber().toString(16));
            add("Signature Algorithm", c.getSigAlgName());
            add("Issuer", c.getIssuerX500Principal().getName());
            add("Valid From", c.getNotBefore().toString());
            add("Valid To", c.getNotAfter().toString());
            add("Subject", c.getSubjectX500Principal().getName());
            add("Public Key", c.getPublicKey().getAlgorithm());
        }
        // Critical extensions appear for filters 0, 2 and 3, and non-critical ones only for 0 and
        // 2, so filter 3 shows the critical ones alone.
        if (filter == 0 || filter == 2 || filter == 3) {
            addExtensions(c.getCriticalExtensionOIDs());
        }
        if (filter == 0 || filter == 2) {
            addExtensions(c.getNonCriticalExtensionOIDs());
        }
        if (filter == 0 || filter == 4) {
            add("MD5 Fingerprint", fingerprint(c, "MD5"));
            add("SHA1 Fingerprint", fingerprint(c, "SHA1"));
        }
        fireTableDataChanged();
    }

    /**
     * A certificate without extensions yields null sets, which add no rows.
     */
    private void addExtensions(Set oids) {
        if (oids == null) {
            return;
        }
        for (Iterator i = oids.iterator(); i.hasNext();) {
            String oid = (String) i.next();
            // The field column is the OID itself; the value is the extension's encoded bytes as
            // DialogUtil.toHex renders them.
            add(oid, DialogUtil.toHex(certificate.getExtensionValue(oid)));
        }
    }

    private void add(String field, String value) {
        rows.add(new JLabel[] {new JLabel(StringUtil.tran(field)), new JLabel(value)});
    }

    /**
     * Digests the certificate's DER encoding and joins the bytes as uppercase hex pairs separated
     * by colons, so bytes 0x0A, 0xFF give 0A:FF. Any failure returns the exception message as the
     * text.
     */
    static String fingerprint(X509Certificate certificate, String algorithm) {
        try {
            byte[] d = MessageDigest.getInstance(algorithm).digest(certificate.getEncoded());
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < d.length; i++) {
                // Masking with 0xff keeps negative bytes from printing sign-extended.
                sb.append(i > 0 ? ":" : "").append(String.format("%02X", d[i] & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    public String getDetail(int row) {
        return ((JLabel[]) rows.get(row))[1].getText();
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnCount() {
        return 2;
    }

    public String getColumnName(int column) {
        return column == 0 ? StringUtil.tran("Field") : StringUtil.tran("Value");
    }

    public Class getColumnClass(int column) {
        return JLabel.class;
    }

    public Object getValueAt(int row, int column) {
        return ((JLabel[]) rows.get(row))[column];
    }
}
