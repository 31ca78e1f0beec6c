package unnamed;

import java.security.cert.X509Certificate;

/**
 * Represents a certificate entry in a certificate list.
 */
public final class CertificateEntry {
    public String aliasName;
    public X509Certificate certificate = null;

    public boolean hasPrivateKey = false;

    /**
     * The certificate starts null and hasPrivateKey false; callers set hasPrivateKey afterwards.
     */
    public CertificateEntry(String alias) {
        this(alias, null);
    }

    private CertificateEntry(String alias, X509Certificate certificate) {
        this.aliasName = alias;
        this.certificate = certificate;
    }

    /**
     * Returns the alias name of the certificate along with some labeling information
     * @return The alias, marked when the entry has a private key.
     */
    @Override
    final public String toString() {
        // Swing renders text starting with "<html>" as markup, so entries with a private key show
        // bold with a blue note; others show the bare alias.
        return (hasPrivateKey)
                ?
            "<html><b><font color=black>" + aliasName + "</font><br><font color=blue>(has private key)</font></b></html>"
                :
            aliasName;
    }
}
