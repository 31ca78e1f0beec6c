/*
 * Carries a target, label, priority and enabled flag. It also offers a static helper that opens a
 * socket on a separate thread and bounds how long the caller waits for it.
 */
package unnamed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;

import org.apache.commons.httpclient.protocol.ProtocolSocketFactory;

public class TimedConnector {
	public String label;
	public String target;
	public int priority = 0;
	public boolean enabled = true;

	public TimedConnector(String target, String label, int priority, boolean enabled) {
		this.label = label;
		this.target = target;
		this.priority = priority;
		this.enabled = enabled;
	}

	private TimedConnector() {
	}

	/**
	 * Runs the connect task on a daemon thread through WildcardMatcher.runWithTimeout, so an
	 * abandoned connect does not keep the JVM alive. A TimeoutException becomes a
	 * SocketTimeoutException naming the limit in ms. Otherwise an IOException stored by the task
	 * is rethrown, and if there is none its socket is returned.
	 */
	public static Socket connectWithTimeout(ProtocolSocketFactory socketFactory, String remoteHost, int remotePort, InetAddress localHost, int localPort, int connectTimeout) throws IOException {
		ConnectTask connectTask = new ConnectTaskImpl(socketFactory, remoteHost, remotePort, localHost, localPort);

		Thread timeoutThread = null;
		try {
			timeoutThread = new Thread(connectTask, "Timeout guard");
			timeoutThread.setDaemon(true);
			WildcardMatcher.runWithTimeout(timeoutThread, connectTimeout);
		} catch (TimeoutException e) {
			throw new SocketTimeoutException("The host did not accept the connection within timeout of " + connectTimeout + " ms");
		}

		Socket socket = ((ConnectTaskImpl) connectTask).socket;
		if (((ConnectTaskImpl) connectTask).exception != null) {
			throw ((ConnectTaskImpl) connectTask).exception;
		}
		return socket;
	}
}
