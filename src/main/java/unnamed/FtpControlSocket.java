package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * The control connection of an FTP proxy, used before the socket is handed to the real client.
 * It reads byte by byte so that nothing after a reply is consumed.
 */
public final class FtpControlSocket
{
	private InetAddress remoteHost;
	private InputStream in;
	private OutputStream out;
	private String encoding;
	private ListingListener listener;

	public FtpControlSocket(InetAddress remoteHost, Socket socket, int timeout, String encoding, ListingListener listener)
		throws IOException
	{
		this.remoteHost = remoteHost;
		this.encoding = encoding;
		this.listener = listener;
		if (timeout > 0)
			socket.setSoTimeout(timeout);
		in = socket.getInputStream();
		out = socket.getOutputStream();
		validateReply(readReply(), new String[] { "220" });
	}

	/** Sends a command with CRLF and reads the whole (maybe multi-line) reply. */
	public final FtpReply sendCommand(String command) throws IOException
	{
		if (listener != null)
			listener.reportInfo("---> " + (command.startsWith("PASS ") ? "PASS ******" : command));
		out.write((command + "\r\n").getBytes(encoding));
		out.flush();
		return readReply();
	}

	/** Throws an FtpException when the reply code is none of <code>codes</code>. */
	public final FtpReply validateReply(FtpReply reply, String[] codes)
	{
		for (int i = 0; i < codes.length; i++)
		{
			if (codes[i].equals(reply.code))
				return reply;
		}
		throw new FtpException(reply.code + " " + reply.text);
	}

	private FtpReply readReply() throws IOException
	{
		List lines = new ArrayList();
		String line = readLine();
		lines.add(line);
		if (line.length() < 3)
			throw new FtpException("Bad reply from " + remoteHost + ": " + line);
		String code = line.substring(0, 3);
		if (line.length() > 3 && line.charAt(3) == '-')
		{
			// multi-line reply ends with "code "
			do
			{
				line = readLine();
				lines.add(line);
			}
			while (!(line.startsWith(code) && (line.length() == 3 || line.charAt(3) == ' ')));
		}
		FtpReply reply = new FtpReply();
		reply.code = code;
		reply.text = line.length() > 4 ? line.substring(4) : "";
		reply.lines = (String[]) lines.toArray(new String[lines.size()]);
		if (listener != null)
			listener.reportDebug(line);
		return reply;
	}

	private String readLine() throws IOException
	{
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != '\n')
		{
			if (c < 0)
				throw new IOException("Connection closed by the proxy");
			if (c != '\r')
				buf.write(c);
		}
		return buf.toString(encoding);
	}
}
