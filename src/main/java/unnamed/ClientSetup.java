/*
 * Configures a commons-httpclient HttpClient from a proxy entry before use. Type 2 sets the HTTP
 * proxy host and port on the client. When a user is also given, it adds proxy credentials: NT
 * credentials when a domain is given, plain user and password otherwise. Types 3 and 4 instead
 * register an "http" protocol whose socket factory opens every connection through a SOCKS proxy. A
 * null entry or type 1 leaves the client untouched.
 */
package unnamed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NTCredentials;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.ProtocolSocketFactory;

/**
 * Points an HTTP client at the proxy of a proxy entry (type 1 none, 2 HTTP, 3/4 SOCKS).
 */
public final class ClientSetup
{
	private ClientSetup()
	{
	}

	public static void applyProxy(HttpClient client, ProxyEntry proxy)
	{
		// Type values other than 2, 3 and 4 fall through both branches and change nothing.
		if (proxy == null || proxy.getProxyType() == 1)
			return;
		if (proxy.getProxyType() == 2)
		{
			client.getHostConfiguration().setProxy(proxy.getHost(), proxy.getPort());
			if (proxy.getUser() != null && !proxy.getUser().equals(""))
			{
				if (proxy.getDomain() != null && !proxy.getDomain().equals(""))
				{
					// Used when the local host name cannot be resolved.
					String localHost = "localhost";
					try
					{
						localHost = InetAddress.getLocalHost().getHostName();
					}
					catch (IOException e)
					{
					}
					client.getState().setProxyCredentials(AuthScope.ANY,
						new NTCredentials(proxy.getUser(), proxy.getPassword(), localHost, proxy.getDomain()));
				}
				else
				{
					client.getState().setProxyCredentials(AuthScope.ANY,
						new UsernamePasswordCredentials(proxy.getUser(), proxy.getPassword()));
				}
			}
		}
		else if (proxy.getProxyType() == 3 || proxy.getProxyType() == 4)
		{
			// Protocol registration is static in commons-httpclient, so it reaches beyond this
			// client; only the http scheme is replaced.
			Protocol.registerProtocol("http", new Protocol("http",
				new SocksSocketFactory(new InetSocketAddress(proxy.getHost(), proxy.getPort())), 80));
		}
	}

	/** Opens the sockets of the HTTP client through a SOCKS proxy. */
	private static final class SocksSocketFactory implements ProtocolSocketFactory
	{
		private InetSocketAddress proxyAddress;

		SocksSocketFactory(InetSocketAddress proxyAddress)
		{
			this.proxyAddress = proxyAddress;
		}

		public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException
		{
			Socket socket = new Socket(new Proxy(Proxy.Type.SOCKS, proxyAddress));
			socket.bind(new InetSocketAddress(localAddress, localPort));
			// An unresolved address lets the SOCKS proxy resolve the target host name instead of
			// the local machine.
			socket.connect(InetSocketAddress.createUnresolved(host, port));
			return socket;
		}

		public Socket createSocket(String host, int port, InetAddress localAddress, int localPort, HttpConnectionParams params)
			throws IOException
		{
			Socket socket = new Socket(new Proxy(Proxy.Type.SOCKS, proxyAddress));
			socket.bind(new InetSocketAddress(localAddress, localPort));
			// Null params means no connect timeout, since zero waits indefinitely in
			// Socket.connect.
			socket.connect(InetSocketAddress.createUnresolved(host, port), params == null ? 0 : params.getConnectionTimeout());
			return socket;
		}

		public Socket createSocket(String host, int port) throws IOException
		{
			Socket socket = new Socket(new Proxy(Proxy.Type.SOCKS, proxyAddress));
			socket.connect(InetSocketAddress.createUnresolved(host, port));
			return socket;
		}
	}
}
