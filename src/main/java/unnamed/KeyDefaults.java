package unnamed;

/**
 * Key derivation algorithm of the stored passwords.
 */
public final class KeyDefaults {
    private KeyDefaults() {
    }

    public static String value() {
        return "PBKDF2WithHmacSHA256";
    }
}
