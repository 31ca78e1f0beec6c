package unnamed;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.SequenceInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.SocketException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.net.ProtocolCommandEvent;
import org.apache.commons.net.ProtocolCommandListener;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPClientConfig;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPFileEntryParser;
import org.apache.commons.net.ftp.FTPFileEntryParserImpl;
import org.apache.commons.net.ftp.FTPSClient;
import org.apache.commons.net.ftp.parser.FTPFileEntryParserFactory;
import org.apache.commons.net.io.CopyStreamEvent;
import org.apache.commons.net.io.CopyStreamListener;

import resources.bundle.StringUtil;

/**
 * FTP and FTPS client (protocols 1 to 4) on commons-net. Protocol 2 is implicit SSL,
 * 3 is AUTH SSL and 4 is AUTH TLS. Listings are parsed by <code>DirectoryListingParser</code>.
 */
public class StandardFtpClient implements FtpClient
{
	private static Log log = LogFactory.getLog(StandardFtpClient.class);

	private FTPClient ftp = null;
	private FtpSite site = null;
	private String host = null;
	private String externalAddress = null;
	private int minPort = 0;
	private int maxPort = 0;
	private DirectoryListingParser parser = null;
	private Locale[] locales = null;
	private ConnectMode connectMode = ConnectMode.PASSIVE;
	private int timeout = 0;
	private String encoding = null;
	private ListingListener statusListener = null;
	private ProgressSink progressSink = null;
	private long progressInterval = 0;
	private TransferMode charset = TransferMode.BINARY;
	private boolean textMode = false;
	private String lineEnding = "\n";
	private boolean restart = false;
	private String prot = null;

	public StandardFtpClient()
	{
	}

	public final void setLocale(Locale locale)
	{
		locales = new Locale[] { locale };
	}

	public final void setHost(String host)
	{
		this.host = host;
	}

	/** The address told to the server in PORT commands (active mode behind NAT). */
	public final void setActiveExternalIPAddress(String address)
	{
		externalAddress = address;
	}

	public final void setPortRange(int minPort, int maxPort)
	{
		this.minPort = minPort;
		this.maxPort = maxPort;
	}

	/** A fixed listing parser (the site's Server OS); AUTO builds one from SYST. */
	public final void setParser(DirectoryListingParser parser)
	{
		this.parser = parser;
	}

	public final void setConnectionMode(ConnectMode mode)
	{
		connectMode = mode;
		if (ftp != null)
			applyMode();
	}

	public final void setSite(FtpSite site)
	{
		this.site = site;
	}

	public final void setTimeout(int millis)
	{
		timeout = millis;
		if (ftp != null && ftp.isConnected())
		{
			try
			{
				ftp.setSoTimeout(millis);
				ftp.setDataTimeout(Duration.ofMillis(millis));
			}
			catch (SocketException e)
			{
				log.warn(e);
			}
		}
	}

	public final int getTimeout()
	{
		return timeout;
	}

	public final void setEncoding(String encoding)
	{
		this.encoding = encoding;
	}

	public final void setStatusListener(ListingListener listener)
	{
		statusListener = listener;
	}

	public final void setProgressSink(ProgressSink sink)
	{
		progressSink = sink;
	}

	public final void updateProgressSink(ProgressSink sink, long interval)
	{
		progressSink = sink;
		progressInterval = interval;
	}

	public final void setCharset(TransferMode type)
	{
		charset = type;
		if (isConnected())
		{
			try
			{
				ftp.setFileType(type == TransferMode.ASCII ? FTP.ASCII_FILE_TYPE : FTP.BINARY_FILE_TYPE);
			}
			catch (IOException e)
			{
				log.warn(e);
			}
		}
	}

	public final void setTextMode(boolean autoAscii)
	{
		textMode = autoAscii;
	}

	/** The line ending of text files; FTP converts them on the server in ASCII mode. */
	public final void setLineEnding(String lineEnding)
	{
		this.lineEnding = lineEnding;
	}

	public final void login() throws IOException, FtpException
	{
		int protocol = site.getProtocol();
		if (protocol >= 2)
		{
			SSLContext context = ((JsseSocketFactory) GlobalOption.getInstance().getSslInterface()).getContext(site);
			SecureClient secure = new SecureClient(protocol == 2, context);
			if (protocol != 2)
				secure.setAuthValue(protocol == 3 ? "SSL" : "TLS");
			List ciphers = GlobalOption.getInstance().getSslCiphers();
			if (ciphers != null && !ciphers.isEmpty())
				secure.setEnabledCipherSuites((String[]) ciphers.toArray(new String[ciphers.size()]));
			ftp = secure;
		}
		else
		{
			ftp = new PlainClient();
		}
		if (timeout > 0)
		{
			ftp.setDefaultTimeout(timeout);
			ftp.setConnectTimeout(timeout);
			ftp.setDataTimeout(Duration.ofMillis(timeout));
		}
		if (encoding != null && !encoding.equals(""))
			ftp.setControlEncoding(encoding);
		ftp.addProtocolCommandListener(new CommandLogger());
		ftp.setParserFactory(new RawParserFactory());
		// the raw lines are parsed here, so LIST needs no SYST
		ftp.configure(new FTPClientConfig(FTPClientConfig.SYST_UNIX));
		prot = null;

		String hostName = host != null ? host : site.getHost();
		ProxyEntry proxy = site.getProxy();
		int proxyType = proxy == null ? 1 : proxy.getProxyType();
		if (proxyType == 5 || proxyType == 6)
		{
			// FTP proxy: the proxy is told through SITE or OPEN to pass the connection through
			FtpProxySocket socket = FtpProxySocket.connect(hostName, site.getPort(), proxy.getHost(), proxy.getPort(), proxy.getUser(),
				proxy.getPassword(), proxy.getAccount(), proxyType == 6 ? FtpProxySocket.MODE_SITE : FtpProxySocket.MODE_OPEN, timeout);
			if (ftp instanceof SecureClient)
				((SecureClient) ftp).attach(socket, greeting(socket));
			else
				((PlainClient) ftp).attach(socket, greeting(socket));
		}
		else
		{
			if (proxyType == 2)
				ftp.setProxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxy.getHost(), proxy.getPort())));
			else if (proxyType == 3 || proxyType == 4)
				ftp.setProxy(new Proxy(Proxy.Type.SOCKS, new InetSocketAddress(proxy.getHost(), proxy.getPort())));
			try
			{
				ftp.connect(hostName, site.getPort());
			}
			catch (IOException e)
			{
				throw lost(e);
			}
		}
		try
		{
			if (ftp.getReplyCode() >= 400)
			{
				FtpException fe = reply();
				ftp.disconnect();
				throw fe;
			}
			if (ftp instanceof SecureClient && statusListener != null)
			{
				SSLSocket socket = (SSLSocket) ((SecureClient) ftp).getSocket();
				new SslHandshakeListener(statusListener, site).handshakeCompleted(new HandshakeCompletedEvent(socket, socket.getSession()));
			}
			if (timeout > 0)
				ftp.setSoTimeout(timeout);

			String user = site.isAnonymous() ? "anonymous" : site.getUserName();
			String password = site.isAnonymous() ? GlobalOption.getInstance().getEmail() : site.getRawPassword();
			String account = site.getRemark();
			boolean ok = (account == null || account.equals("")) ? ftp.login(user, password) : ftp.login(user, password, account);
			if (!ok)
				throw reply();

			if (ftp instanceof SecureClient)
			{
				SecureClient secure = (SecureClient) ftp;
				secure.execPBSZ(0);
				if (site.isExplicitTls())
					secure.execCCC();
			}
			if ("UTF-8".equalsIgnoreCase(encoding))
				ftp.sendCommand("OPTS UTF8 ON");
			if (site.isAsciiMode() && !ftp.setFileTransferMode(FTP.DEFLATE_TRANSFER_MODE) && statusListener != null)
				statusListener.reportWarning("MODE Z: " + ftp.getReplyString().trim());
			ftp.setListHiddenFiles(site.isShowingRemoteHidden());
			applyMode();
		}
		catch (IOException e)
		{
			throw lost(e);
		}
	}

	public final boolean isConnected()
	{
		return ftp != null && ftp.isConnected();
	}

	public final boolean isAlive()
	{
		try
		{
			return isConnected() && ftp.sendNoOp();
		}
		catch (IOException e)
		{
			return false;
		}
	}

	public final void disconnect() throws IOException, FtpException
	{
		try
		{
			if (ftp.isConnected())
				ftp.logout();
		}
		finally
		{
			ftp.disconnect();
		}
	}

	public final void abort() throws FtpException
	{
		// a running transfer stops in its own thread: the server may answer ABOR only once the transfer ends
		if (ftp.getCopyStreamListener() != null)
		{
			((TransferProgress) ftp.getCopyStreamListener()).aborted = true;
			return;
		}
		try
		{
			ftp.abort();
		}
		catch (IOException e)
		{
			throw new FtpException(e.getMessage());
		}
	}

	public final void ping() throws FtpException
	{
		try
		{
			if (!ftp.sendNoOp())
				throw reply();
		}
		catch (IOException e)
		{
			throw new FtpException(e.getMessage());
		}
	}

	public final void keepAlive() throws IOException, FtpException
	{
		sendNoop();
	}

	public final void sendNoop() throws IOException, FtpException
	{
		try
		{
			if (!ftp.sendNoOp())
				throw reply();
		}
		catch (IOException e)
		{
			throw lost(e);
		}
	}

	public final void reset()
	{
		restart = false;
		if (ftp != null)
			ftp.setRestartOffset(0);
	}

	public final void resume() throws FtpException
	{
		try
		{
			// probe that the server knows REST before relying on it
			if (ftp.rest("0") != 350)
				throw reply();
			restart = true;
		}
		catch (IOException e)
		{
			throw new FtpException(e.getMessage());
		}
	}

	public final boolean isOpen()
	{
		return restart;
	}

	public final void sendCommand(String command, String arg) throws IOException, FtpException
	{
		try
		{
			if (ftp.sendCommand(command, arg) >= 400)
				throw reply();
		}
		catch (IOException e)
		{
			throw lost(e);
		}
	}

	public final String sendRawCommand(String command) throws IOException, FtpException
	{
		try
		{
			if (ftp.sendCommand(command) >= 400)
				throw reply();
			return ftp.getReplyString().trim();
		}
		catch (IOException e)
		{
			throw lost(e);
		}
	}

	/** The raw LIST lines of a directory (null = the current one). */
	public final String[] execute(String command, boolean wait) throws IOException, FtpException
	{
		try
		{
			prot(site.isSecureOnly());
			pret(command == null ? "LIST" : "LIST " + command);
			FTPFile[] entries = ftp.listFiles(command);
			if (ftp.getReplyCode() >= 400)
				throw reply();
			String[] lines = new String[entries.length];
			for (int i = 0; i < entries.length; i++)
				lines[i] = entries[i].getRawListing();
			return lines;
		}
		catch (IOException e)
		{
			throw lost(e);
		}
	}

	public final String[] getFeatures() throws IOException, FtpException
	{
		try
		{
			if (!ftp.features())
				return null;
			String[] reply = ftp.getReplyStrings();
			if (reply.length < 2)
				return new String[0];
			String[] features = new String[reply.length - 2];
			System.arraycopy(reply, 1, features, 0, features.length);
			return features;
		}
		catch (IOException e)
		{
			throw lost(e);
		}
	}

	public final String printWorkingDirectory() throws SocketException, FtpException
	{
		try
		{
			String dir = ftp.printWorkingDirectory();
			if (dir == null)
				throw reply();
			return dir;
		}
		catch (IOException e)
		{
			throw lost(e);
		}
	}

	public final void changeDirectory(String dir) throws SocketException, FtpException
	{
		try
		{
			if (!ftp.changeWorkingDirectory(dir))
				throw reply();
		}
		catch (IOException e)
		{
			throw lost(e);
		}
	}

	public final FtpFile[] listFiles(String dir) throws IOException, FtpException, ParseException
	{
		String[] lines = execute(dir, true);
		DirectoryListingParser p = parser;
		if (p == null)
		{
			String system = "UNIX";
			try
			{
				system = ftp.getSystemType();
			}
			catch (IOException e)
			{
				if (!ftp.isConnected())
					throw lost(e);
				log.warn(e.getMessage());
			}
			p = new DirectoryListingParser(system);
		}
		if (locales != null)
			p.setLocales(locales);
		FtpFile[] files = p.parseEntries(lines);
		// the server's time zone shift of the site
		long shift = (site.getConnectTimeout() * 60L + site.getIdleTimeout()) * 60000L;
		if (shift != 0)
		{
			for (int i = 0; i < files.length; i++)
			{
				Date date = files[i].getLastModified();
				if (date != null)
					files[i].setLastModified(new Date(date.getTime() + shift));
			}
		}
		return files;
	}

	public final void makeDirectory(String path, String location) throws IOException, FtpException
	{
		try
		{
			if (!ftp.makeDirectory(path))
				throw reply();
		}
		catch (IOException e)
		{
			throw lost(e);
		}
	}

	public final void removeDirectory(String path) throws SocketException, FtpException
	{
		try
		{
			if (!ftp.removeDirectory(path))
				throw reply();
		}
		catch (IOException e)
		{
			throw lost(e);
		}
	}

	public final void deleteFile(String path) throws SocketException, FtpException
	{
		try
		{
			if (!ftp.deleteFile(path))
				throw reply();
		}
		catch (IOException e)
		{
			throw lost(e);
		}
	}

	public final void renameFile(String from, String to) throws IOException, FtpException
	{
		try
		{
			if (!ftp.rename(from, to))
				throw reply();
		}
		catch (IOException e)
		{
			throw lost(e);
		}
	}

	public final long getFileSize(String path) throws SocketException, FtpException
	{
		try
		{
			String size = ftp.getSize(path);
			if (size == null)
				throw reply();
			return Long.parseLong(size.trim());
		}
		catch (IOException e)
		{
			throw lost(e);
		}
	}

	/** MFMT with the time in UTC. */
	public final void setModifiedDate(String path, Date date) throws FtpException
	{
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		try
		{
			if (!ftp.setModificationTime(path, format.format(date)))
				throw reply();
		}
		catch (IOException e)
		{
			throw new FtpException(e.getMessage());
		}
	}

	/** The permissions of a file, read from its listing line. */
	public final AclProvider retrieve(String path) throws IOException, FtpException
	{
		try
		{
			FtpFile[] files = listFiles(path);
			if (files.length == 1 && files[0].getPermissions() != null)
				return new PosixPermissions(files[0].getPermissions());
			return null;
		}
		catch (ParseException e)
		{
			throw new FtpException(e.getMessage());
		}
	}

	/** SITE CHMOD. */
	public final void put(String path, AclProvider permissions) throws SocketException, FtpException
	{
		if (!(permissions instanceof PosixPermissions))
			throw new FtpException("Permissions of this kind are not supported on FTP");
		try
		{
			if (!ftp.sendSiteCommand("CHMOD " + ((PosixPermissions) permissions).toOctalString() + " " + path))
				throw reply();
		}
		catch (IOException e)
		{
			throw lost(e);
		}
	}

	public final void store(FileEntry local, String remote, boolean append) throws IOException, FtpException
	{
		long offset = append ? getFileSize(remote) : 0L;
		InputStream in = local.openInputStream();
		try
		{
			long skipped = 0;
			while (skipped < offset)
			{
				long n = in.skip(offset - skipped);
				if (n <= 0)
					break;
				skipped += n;
			}
			prepareTransfer(remote, offset);
			pret((append ? "APPE " : "STOR ") + remote);
			boolean ok = append ? ftp.appendFile(remote, in) : ftp.storeFile(remote, in);
			if (!ok)
				throw reply();
		}
		catch (IOException e)
		{
			throw lost(e);
		}
		finally
		{
			in.close();
			endTransfer();
		}
	}

	public final void retrieve(String local, String remote) throws IOException, FtpException
	{
		File file = new File(local);
		long offset = (restart && file.exists()) ? file.length() : 0L;
		OutputStream out = new FileOutputStream(file, offset > 0);
		try
		{
			prepareTransfer(remote, offset);
			ftp.setRestartOffset(offset);
			pret("RETR " + remote);
			if (!ftp.retrieveFile(remote, out))
				throw reply();
		}
		catch (IOException e)
		{
			throw lost(e);
		}
		finally
		{
			out.close();
			endTransfer();
		}
	}

	/** FXP: the destination listens (PASV), the source connects to it (PORT). */
	public final void transferTo(String src, FtpClient dest, String dst, boolean append, long offset)
		throws IOException, FtpException
	{
		StandardFtpClient target = (StandardFtpClient) dest;
		try
		{
			if (site.isTlsSession() && ftp instanceof SecureClient)
			{
				sendCommand("SSCN", "ON");
				target.sendCommand("SSCN", "ON");
			}
			prot(site.isSecureData());
			target.prot(site.isSecureData());
			target.applyType(dst);
			applyType(src);
			if (!target.ftp.enterRemotePassiveMode())
				throw target.reply();
			if (!ftp.enterRemoteActiveMode(InetAddress.getByName(target.ftp.getPassiveHost()), target.ftp.getPassivePort()))
				throw reply();
			if (append && offset > 0 && ftp.rest(String.valueOf(offset)) != 350)
				throw reply();
			if (!(append ? target.ftp.remoteAppend(dst) : target.ftp.remoteStore(dst)))
				throw target.reply();
			if (!ftp.remoteRetrieve(src))
				throw reply();
			boolean sourceOk = ftp.completePendingCommand();
			boolean targetOk = target.ftp.completePendingCommand();
			if (!sourceOk)
				throw reply();
			if (!targetOk)
				throw target.reply();
		}
		catch (IOException e)
		{
			throw lost(e);
		}
		finally
		{
			restart = false;
			applyMode();
			target.applyMode();
		}
	}

	private void prepareTransfer(String remote, long offset) throws IOException
	{
		prot(site.isSecureData());
		applyType(remote);
		ftp.setCopyStreamListener(new TransferProgress(offset));
	}

	private void endTransfer()
	{
		if (ftp.getCopyStreamListener() != null)
			((TransferProgress) ftp.getCopyStreamListener()).updater.flush();
		restart = false;
		ftp.setRestartOffset(0);
		ftp.setCopyStreamListener(null);
	}

	private void applyType(String name) throws IOException
	{
		boolean ascii = charset == TransferMode.ASCII
			|| (textMode && Customizations.isAscii(name));
		ftp.setFileType(ascii ? FTP.ASCII_FILE_TYPE : FTP.BINARY_FILE_TYPE);
	}

	/** PROT P or C, sent only when the level changes. */
	private void prot(boolean secure) throws IOException
	{
		if (!(ftp instanceof SecureClient))
			return;
		String level = secure ? "P" : "C";
		if (!level.equals(prot))
		{
			((SecureClient) ftp).execPROT(level);
			prot = level;
		}
	}

	private void pret(String command) throws IOException
	{
		if (connectMode == ConnectMode.PASSIVE && site.isPretSupported())
			ftp.sendCommand("PRET", command);
	}

	private void applyMode()
	{
		if (connectMode == ConnectMode.ACTIVE)
		{
			ftp.enterLocalActiveMode();
			if (minPort > 0 && maxPort > 0)
				ftp.setActivePortRange(minPort, maxPort);
			if (externalAddress != null)
			{
				try
				{
					ftp.setActiveExternalIPAddress(externalAddress);
				}
				catch (IOException e)
				{
					log.warn(e);
				}
			}
		}
		else
		{
			ftp.enterLocalPassiveMode();
			// take the data address from the control connection instead of the PASV reply
			ftp.setIpAddressFromPasvResponse(!site.isPassiveMode());
		}
	}

	/** The remote greeting the proxy already answered SITE/OPEN with, handed on to commons-net. */
	private Reader greeting(FtpProxySocket socket) throws IOException
	{
		String charset = ftp.getControlEncoding();
		InputStream in = socket.getInputStream();
		if (socket.reply != null && "220".equals(socket.reply.code))
		{
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < socket.reply.lines.length; i++)
				sb.append(socket.reply.lines[i]).append("\r\n");
			in = new SequenceInputStream(new ByteArrayInputStream(sb.toString().getBytes(charset)), in);
		}
		return new InputStreamReader(in, charset);
	}

	private FtpException reply()
	{
		return new FtpException(ftp.getReplyString() == null ? "" : ftp.getReplyString().trim());
	}

	/** Any I/O error on the connection counts as a lost connection. */
	private static SocketException lost(IOException e)
	{
		if (e instanceof SocketException)
			return (SocketException) e;
		SocketException se = new SocketException(e.getMessage());
		se.initCause(e);
		return se;
	}

	/** Logs the sent commands and the replies the way FtpSession reads them. */
	private final class CommandLogger implements ProtocolCommandListener
	{
		public void protocolCommandSent(ProtocolCommandEvent event)
		{
			if (statusListener == null)
				return;
			String command = event.getMessage().trim();
			if (command.toUpperCase().startsWith("PASS "))
				command = "PASS ******";
			statusListener.reportInfo("---> " + command);
		}

		public void protocolReplyReceived(ProtocolCommandEvent event)
		{
			if (statusListener == null)
				return;
			if (event.getReplyCode() >= 400)
				statusListener.reportWarning(event.getMessage().trim());
			else
				statusListener.reportDebug(event.getMessage().trim());
		}
	}

	/** Passes the transferred byte count to the progress sink, at most once per interval (bytes); the rest at the end. */
	private final class TransferProgress implements CopyStreamListener
	{
		private long offset;
		private ThrottledUpdater updater = new ThrottledUpdater();
		private volatile boolean aborted = false;

		TransferProgress(long offset)
		{
			this.offset = offset;
			updater.listener = progressSink;
			updater.interval = progressInterval;
		}

		public void bytesTransferred(CopyStreamEvent event)
		{
			bytesTransferred(event.getTotalBytesTransferred(), event.getBytesTransferred(), event.getStreamSize());
		}

		public void bytesTransferred(long totalBytesTransferred, int bytesTransferred, long streamSize)
		{
			if (aborted)
				throw new FtpException(StringUtil.tran("Transfer aborted"));
			updater.update(offset + totalBytesTransferred);
		}
	}

	/** Hands each LIST line through unparsed, as the raw listing of an FTPFile. */
	private static final class RawParserFactory implements FTPFileEntryParserFactory
	{
		public FTPFileEntryParser createFileEntryParser(String key)
		{
			return new RawParser();
		}

		public FTPFileEntryParser createFileEntryParser(FTPClientConfig config)
		{
			return new RawParser();
		}
	}

	private static final class RawParser extends FTPFileEntryParserImpl
	{
		public FTPFile parseFTPEntry(String line)
		{
			FTPFile file = new FTPFile();
			file.setRawListing(line);
			return file;
		}
	}

	/** An FTP client that can take a socket already connected (through an FTP proxy). */
	private static final class PlainClient extends FTPClient
	{
		void attach(Socket socket, Reader reader) throws IOException
		{
			_socket_ = socket;
			_input_ = socket.getInputStream();
			_output_ = socket.getOutputStream();
			_connectAction_(reader);
		}
	}

	private static final class SecureClient extends FTPSClient
	{
		private boolean implicit;
		private Reader greeting = null;

		SecureClient(boolean implicit, SSLContext context)
		{
			super(implicit, context);
			this.implicit = implicit;
		}

		void attach(Socket socket, Reader reader) throws IOException
		{
			_socket_ = socket;
			_input_ = socket.getInputStream();
			_output_ = socket.getOutputStream();
			// with implicit SSL the greeting comes after the handshake
			greeting = implicit ? null : reader;
			_connectAction_();
		}

		/** FTPSClient's connect action (SSL, AUTH) reading the greeting from the proxy's replay. */
		protected void _connectAction_(Reader reader) throws IOException
		{
			Reader r = greeting != null ? greeting : reader;
			greeting = null;
			super._connectAction_(r);
		}

		Socket getSocket()
		{
			return _socket_;
		}
	}
}
