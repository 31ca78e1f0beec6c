/*
 * Stand-in for the Java Web Start API's javax.jnlp.ServiceManager, which no registry serves.
 * The program never runs under Java Web Start here, so no service is ever available.
 */
package javax.jnlp;

public final class ServiceManager {

    public static Object lookup(String name) throws UnavailableServiceException {
        throw new UnavailableServiceException(name);
    }
}
