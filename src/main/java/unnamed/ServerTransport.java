/*
 * Data channel that listens on a server socket and accepts the peer only when a stream is first
 * requested, passing the accepted socket through the SSL interface's wrap. Checked errors from the
 * stream and timeout calls escape unchecked through sneakyThrow.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

public final class ServerTransport implements TransferChannel {
  private ServerSocket serverSocket = null;
  private Socket socket = null;
  private FtpSite site;

  protected ServerTransport(ServerSocket socket, FtpSite site) {
    this.serverSocket = socket;
    this.site = site;
  }

  /**
   * Covers the pending accept as well as an existing connection; call it before the first stream
   * request so the accepted socket inherits the value.
   */
  public final void setTimeout(int timeout) {
    try {
      serverSocket.setSoTimeout(timeout);
      if (socket != null) {
        socket.setSoTimeout(timeout);
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public final int getLocalPort() {
    return serverSocket.getLocalPort();
  }

  /**
   * Accepts at most one connection, and later calls reuse it. A failure from wrap becomes an
   * IOException carrying only the original message.
   */
  private void acceptConnection() throws IOException {
    if (socket == null) {
      socket = serverSocket.accept();
      socket.setSoTimeout(serverSocket.getSoTimeout());      
      try {
        socket = GlobalOption.getInstance().getSslInterface().wrap(site, socket, true);
      } catch (Exception e) {
        throw new IOException(e.getMessage());
      }
    }
  }

  public final OutputStream getOutputStream() {
    try {
      acceptConnection();
      return socket.getOutputStream();
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public final InputStream getInputStream() {
    try {
      acceptConnection();
      return socket.getInputStream();
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public final void close() throws IOException {
    if (socket != null) {
      socket.close();
      socket = null;
    }
    serverSocket.close();
  }

  // Rethrows a checked exception without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
