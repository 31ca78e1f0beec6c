package unnamed;

/**
 * Salt used to derive the password encryption keys.
 */
public final class IvDefaults {
    private IvDefaults() {
    }

    public static String value() {
        return "c7f1a93e0b24d58e";
    }
}
