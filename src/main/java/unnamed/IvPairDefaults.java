package unnamed;

/**
 * Key algorithm of the stored passwords.
 */
public final class IvPairDefaults {
    private IvPairDefaults() {
    }

    public static String value() {
        return "AES";
    }
}
