/*
 * Stand-in for the Java Web Start API's javax.jnlp.UnavailableServiceException, which no registry serves.
 */
package javax.jnlp;

public class UnavailableServiceException extends Exception {

    /**
     * Only the message constructor here; the real class also has a no-argument one.
     */
    public UnavailableServiceException(String message) {
        super(message);
    }
}
