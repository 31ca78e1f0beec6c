/*
 * Data channel over an already connected socket, passed once through the SSL interface's wrap.
 * Timeout, port and streams all use the wrapped socket, and checked exceptions from these calls
 * are rethrown unchecked through sneakyThrow.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import org.apache.commons.logging.LogFactory;

public class SocketTransport implements TransferChannel {

  private Socket socket = null;

  static {
    LogFactory.getLog(SocketTransport.class);
  }

  /**
   * Wrapping happens once here, so a failure in wrap aborts construction and every later call uses
   * the wrapped socket.
   */
  protected SocketTransport(Socket socket, FtpSite site) {      
      try {
          this.socket = GlobalOption.getInstance().getSslInterface().wrap(site, socket, true);
      } catch (Exception e) {
          throw e;
      }      
  }

  public final void setTimeout(int timeout) {
    try {
      socket.setSoTimeout(timeout);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public final int getLocalPort() {
    return socket.getLocalPort();
  }

  public final OutputStream getOutputStream() {
    try {
      return socket.getOutputStream();
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public final InputStream getInputStream() {
    try {
      return socket.getInputStream();
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * A second close has no further effect, since Socket.close ignores an already closed socket.
   */
  public final void close() throws IOException {
    socket.close();
  }

  // Rethrows a checked exception without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
