/*
 * Stand-in for the Java Web Start API's javax.jnlp.BasicService, which no registry serves:
 * only the member that DialogUtil calls.
 */
package javax.jnlp;

import java.net.URL;

public interface BasicService {

    boolean showDocument(URL url);
}
