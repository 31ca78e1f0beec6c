/*
 * Runs one socket connect through a ProtocolSocketFactory and leaves the outcome in public fields.
 * After run(), a caller reads socket on success or exception on an I/O failure.
 */
package unnamed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import org.apache.commons.httpclient.protocol.ProtocolSocketFactory;

/**
 * Opens a socket through a socket factory; keeps either the socket or the error.
 */
public final class ConnectTaskImpl extends ConnectTask
{
	public Socket socket;
	public IOException exception;

	private ProtocolSocketFactory socketFactory;
	private String host;
	private int port;
	private InetAddress localAddress;
	private int localPort;

	public ConnectTaskImpl(ProtocolSocketFactory socketFactory, String host, int port, InetAddress localAddress, int localPort)
	{
		this.socketFactory = socketFactory;
		this.host = host;
		this.port = port;
		this.localAddress = localAddress;
		this.localPort = localPort;
	}

	public final void run()
	{
		try
		{
			socket = socketFactory.createSocket(host, port, localAddress, localPort);
		}
		catch (IOException e)
		{
			// Only IOException is captured here; any other exception escapes run() and leaves both
			// result fields null.
			exception = e;
		}
	}
}
