package unnamed;

/**
 * Cipher of the stored passwords.
 */
public final class KeyAliasDefaults {
    private KeyAliasDefaults() {
    }

    public static String value() {
        return "AES/CBC/PKCS5Padding";
    }
}
