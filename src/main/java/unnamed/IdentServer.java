/*
 * The constructor binds the port and starts the serving thread. If binding fails, it only logs,
 * and serverSocket stays null. The thread serves one connection at a time: it reads one line,
 * writes one reply, and closes the connection. stop closes the server socket, which ends a blocked
 * accept and the loop with it.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A small ident server (RFC 1413): to "p1 , p2" it answers "p1 , p2 : USERID : system : user".
 * Runs in a daemon thread until stop().
 */
public final class IdentServer implements Runnable
{
	private static Log log = LogFactory.getLog(IdentServer.class);

	private String userId;
	private String system;
	private ServerSocket serverSocket = null;

	public IdentServer(String userId, int port, String system)
	{
		this.userId = userId;
		this.system = system;
		try
		{
			serverSocket = new ServerSocket(port);
			Thread thread = new Thread(this, "Ident server");
			thread.setDaemon(true);
			thread.start();
		}
		catch (IOException e)
		{
			log.error("Failed to start the ident server on port " + port + ": " + e.getMessage());
		}
	}

	public final void run()
	{
		while (!serverSocket.isClosed())
		{
			try
			{
				Socket socket = serverSocket.accept();
				try
				{
					// The 30 second read timeout keeps a silent client from holding up the single
					// serving loop for good.
					socket.setSoTimeout(30000);
					BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "US-ASCII"));
					// null means the client closed the connection without sending a line, so no
					// reply is written.
					String request = in.readLine();
					if (request != null)
					{
						String ports = request.trim();
						OutputStream out = socket.getOutputStream();
						// The request is only trimmed and echoed, not parsed; for " 6193, 23 "
						// with system "UNIX" and user "me", the reply is "6193, 23 : USERID : UNIX
						// : me".
						out.write((ports + " : USERID : " + system + " : " + userId + "\r\n").getBytes("US-ASCII"));
						out.flush();
					}
				}
				finally
				{
					socket.close();
				}
			}
			catch (IOException e)
			{
				// After stop, accept fails because the socket is closed; that case is not logged,
				// and the loop ends.
				if (!serverSocket.isClosed())
					log.warn(e.getMessage());
			}
		}
	}

	public final void stop()
	{
		try
		{
			if (serverSocket != null)
				serverSocket.close();
		}
		catch (IOException e)
		{
			log.warn(e.getMessage());
		}
	}
}
