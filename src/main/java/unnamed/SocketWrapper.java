/*
 * Exposes a socket as a transfer channel and passes timeout, port, stream and close calls straight
 * through to it. Exceptions from setTimeout and the two stream getters, including checked ones,
 * leave through rethrow without wrapping, so callers get the original exception type even though
 * these methods declare none.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public final class SocketWrapper implements TransferChannel
{
	private Socket socket = null;
	
	protected SocketWrapper ( Socket socket )
	{
		this.socket = socket;
	}
	
	public final void setTimeout ( int timeout )
	{
		try {
			this.socket.setSoTimeout(timeout);
		} catch (Throwable e) {
			// The throw keyword only satisfies the compiler, because rethrow never returns
			// normally.
			throw rethrow(e);
		}
	}
	
	public final int getLocalPort()
	{
		return this.socket.getLocalPort();
	}
	
	public final OutputStream getOutputStream() {
		try {
			return this.socket.getOutputStream();
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	public final InputStream getInputStream() {
		try {
			return this.socket.getInputStream();
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	public final void close() throws IOException
	{
		this.socket.close();
	}

	// rethrows any throwable, checked or not, without wrapping it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow( Throwable t ) throws T {
	   throw ( T ) t;
   }
}
