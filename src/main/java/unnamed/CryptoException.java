package unnamed;

/**
 * Failure to encrypt or decrypt a stored password.
 */
public class CryptoException extends Exception {
    public CryptoException(String message, Throwable cause) {
        super(message, cause);
    }
}
