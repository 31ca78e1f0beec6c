/*
 * Reports a completed TLS handshake to the connection log, naming the protocol by the site's
 * protocol code and giving the negotiated cipher suite, and writes a debug line to
 * commons-logging.
 */
package unnamed;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SslHandshakeListener implements HandshakeCompletedListener {

  private static Log log =
          LogFactory.getLog(SslHandshakeListener.class);



  private ListingListener connectionLog = null;
  private FtpSite site = null;


  public SslHandshakeListener(ListingListener _connectionLog, FtpSite _site) {
    connectionLog = _connectionLog;
    site = _site;
  }

  public void handshakeCompleted(HandshakeCompletedEvent hce) {

    // Report successful SSL negotiation.
    if (connectionLog != null) {
      if (site != null) {
        // Codes 2 and 3 report SSL and code 4 reports TSL. Any other code, or a null site, gives
        // only the cipher line.
        if (site.getProtocol() == 2 || site.getProtocol() == 3) {
          connectionLog.reportDebug("SSL negotiation successful.");
        } else if (site.getProtocol() == 4) {
          connectionLog.reportDebug("TSL negotiation successful.");
        }
      }
      connectionLog.reportDebug("Encrypting session using cipher " +
        hce.getCipherSuite());
    }
    log.debug("Hand shaked");
  }

}
