/*
 * Contract for wrapping a site's command socket in a secure socket, exposing its random source and
 * supported cipher suites.
 */
package unnamed;

import java.net.Socket;
import java.security.SecureRandom;

public interface SecureSocketFactory{
    Socket wrap(FtpSite site,Socket cmdSocket,boolean ftps);
    SecureRandom getSecureRandom();
    String[] getSupportedSuites();
}
