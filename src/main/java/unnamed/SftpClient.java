/*
 * Implements FtpClient over SSH with JSch: connect and connectWithKey only record credentials, and
 * login, which needs setSite first, builds the session from them, the site and global options
 * (ciphers, compression, proxy), connects, opens the sftp channel and moves to the start
 * directory. File operations then call ChannelSftp and turn an SftpException into an FtpException,
 * or into a SocketException once the session is gone. Transfers share the aborted and restart
 * flags with abort and resume: each transfer clears aborted when it starts and restart when it
 * ends, and the inner Monitor reports progress and cancels when aborted is set. Text files pass
 * through copyText, which rewrites line breaks, and shell commands run in separate exec channels
 * of the same session.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.ProxyHTTP;
import com.jcraft.jsch.ProxySOCKS4;
import com.jcraft.jsch.ProxySOCKS5;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpATTRS;
import com.jcraft.jsch.SftpException;
import com.jcraft.jsch.SftpProgressMonitor;
import com.jcraft.jsch.UIKeyboardInteractive;
import com.jcraft.jsch.UserInfo;

import resources.bundle.StringUtil;

/**
 * SFTP client (protocol 5) on JSch. <code>connect</code> and <code>connectWithKey</code> only keep the
 * credentials; <code>login</code> opens the SSH session, checks the host key (HostKeyVerifier) and
 * opens the sftp channel. Remote commands (zip/unzip on the server) run in exec channels.
 */
public class SftpClient implements FtpClient
{
	private static Log log = LogFactory.getLog(SftpClient.class);

	private FtpSite site = null;
	private String user = null;
	private String password = null;
	private String keyFile = null;
	private String passphrase = null;
	private Options options = new Options();
	private String rootDirectory = null;
	/**
	 * Milliseconds; used for the session and channel connects and, when positive, also as the
	 * server-alive interval.
	 */
	private int timeout = 0;
	private String encoding = null;
	private ListingListener statusListener = null;
	private ProgressSink progressSink = null;
	/**
	 * Copied into each new Monitor's throttled updater, so changes take effect with the next
	 * transfer.
	 */
	private long progressInterval = 0;
	/**
	 * ASCII here makes isText treat every file as text.
	 */
	private TransferMode charset = TransferMode.BINARY;
	private boolean textMode = false;
	/**
	 * Written for each line break of uploaded text files; the default is LF.
	 */
	private String lineEnding = "\n";
	/**
	 * Set by resume, read by the file download to continue a partial local file, and cleared after
	 * every transfer and by reset.
	 */
	private boolean restart = false;
	/**
	 * Volatile because abort may set it while a transfer runs on another thread, and Monitor.count
	 * reads it on every chunk.
	 */
	private volatile boolean aborted = false;
	/**
	 * Both stay null until login and are not cleared on disconnect, so liveness is checked through
	 * isConnected rather than null tests.
	 */
	private Session session = null;
	private ChannelSftp sftp = null;

	/** Where the session starts. */
	public static final class Options
	{
		private String siteId = null;
		/**
		 * When non-empty, this wins over rootDirectory as the directory login changes into.
		 */
		private String directory = null;

		public final void setSiteId(String siteId)
		{
			this.siteId = siteId;
		}

		public final String getSiteId()
		{
			return siteId;
		}

		public final void setDirectory(String directory)
		{
			this.directory = directory;
		}

		public final String getDirectory()
		{
			return directory;
		}
	}

	public SftpClient()
	{
	}

	/** Password login; the session is opened by <code>login()</code>. */
	public final void connect(String user, String password) throws IOException, FtpException
	{
		this.user = user;
		this.password = password;
		// Clearing keyFile makes login choose password authentication even if connectWithKey was
		// called earlier.
		keyFile = null;
	}

	/** Public key login with an OpenSSH or PuTTY key file. */
	public final void connectWithKey(String keyFile, String user, String passphrase) throws IOException, FtpException
	{
		this.keyFile = keyFile;
		this.user = user;
		// The password is not cleared here, but login ignores it once a key file is set.
		this.passphrase = passphrase;
	}

	public final Options getOptions()
	{
		return options;
	}

	public final void setRootDirectory(String dir)
	{
		rootDirectory = dir;
	}

	public final void setSite(FtpSite site)
	{
		this.site = site;
	}

	public final void setTimeout(int millis)
	{
		timeout = millis;
		// Before login the value is only stored; login then applies it.
		if (session != null && session.isConnected())
		{
			try
			{
				session.setTimeout(millis);
			}
			catch (JSchException e)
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
		// Unlike setProgressSink this also replaces the throttling interval.
		progressInterval = interval;
	}

	public final void setCharset(TransferMode type)
	{
		charset = type;
	}

	public final void setTextMode(boolean autoAscii)
	{
		textMode = autoAscii;
	}

	/** The line ending of text files on the server; SFTP converts them on the client. */
	public final void setLineEnding(String lineEnding)
	{
		this.lineEnding = lineEnding;
	}

	public final void login() throws IOException, FtpException
	{
		JSch jsch = new JSch();
		HostKeyVerifier verifier = new HostKeyVerifier(AppContext.getInstance().getFrame(), site);
		try
		{
			// A non-empty key file selects public key only; an empty passphrase is passed to
			// addIdentity as null.
			boolean withKey = keyFile != null && !keyFile.equals("");
			if (withKey)
				jsch.addIdentity(keyFile, (passphrase == null || passphrase.equals("")) ? null : passphrase);
			session = jsch.getSession(user, site.getHost(), site.getPort());
			if (!withKey)
			{
				session.setPassword(password);
				// Credentials answers password and keyboard-interactive prompts with the stored
				// password.
				session.setUserInfo(new Credentials());
			}
			session.setHostKeyRepository(verifier);
			// With "yes", a host key the verifier does not accept fails the connect instead of
			// being added, and the verifier keeps the reason for the catch below.
			session.setConfig("StrictHostKeyChecking", "yes");
			session.setConfig("PreferredAuthentications",
				withKey ? "publickey" : "password,keyboard-interactive");

			GlobalOption global = GlobalOption.getInstance();
			// Ciphers are set only when SSH is enabled and the list is non-empty; e.g.
			// [aes128-ctr, aes256-ctr] becomes "aes128-ctr,aes256-ctr" for both directions.
			if (global.isSshEnabled() && global.getSshCiphers() != null && !global.getSshCiphers().isEmpty())
			{
				String ciphers = join(global.getSshCiphers());
				session.setConfig("cipher.c2s", ciphers);
				session.setConfig("cipher.s2c", ciphers);
			}
			if (site.isAsciiMode())
			{
				// Sites in ASCII mode offer zlib compression before "none".
				session.setConfig("compression.c2s", "zlib@openssh.com,zlib,none");
				session.setConfig("compression.s2c", "zlib@openssh.com,zlib,none");
			}
			String proxyName = site.getProxyName();
			// The site's own proxy name wins; an empty one falls back to the global default, and
			// an unknown name (null entry) means a direct connection.
			ProxyEntry proxy = global.getProxyByName(
				(proxyName == null || proxyName.equals("")) ? global.getDefaultProxy() : proxyName);
			if (proxy != null)
				applyProxy(proxy);
			if (timeout > 0)
				session.setServerAliveInterval(timeout);
			if (statusListener != null)
				statusListener.reportInfo(StringUtil.tran("Connect to") + " " + site.getHost() + ":" + site.getPort() + " (SFTP)");
			session.connect(timeout);
			if (statusListener != null)
				statusListener.reportDebug(session.getServerVersion());

			// The sftp channel can only be opened on the connected session.
			sftp = (ChannelSftp) session.openChannel("sftp");
			sftp.connect(timeout);
			if (encoding != null && !encoding.equals(""))
				sftp.setFilenameEncoding(encoding);
		}
		catch (JSchException e)
		{
			// The half-open session is closed first; a host key rejection from the verifier is
			// reported in preference to JSch's message, and an I/O cause becomes a
			// SocketException.
			disconnectQuietly();
			if (verifier.getFailure() != null)
				throw new FtpException(verifier.getFailure());
			if (e.getCause() instanceof IOException)
				throw lost((IOException) e.getCause());
			throw new FtpException(e.getMessage());
		}
		catch (SftpException e)
		{
			disconnectQuietly();
			throw new FtpException(e.getMessage());
		}

		// The start directory is the options directory, else rootDirectory; empty and "/" are
		// skipped, and a failed cd only warns, leaving login successful.
		String start = (options.getDirectory() != null && !options.getDirectory().equals(""))
			? options.getDirectory() : rootDirectory;
		if (start != null && !start.equals("") && !start.equals("/"))
		{
			try
			{
				sftp.cd(start);
			}
			catch (SftpException e)
			{
				if (statusListener != null)
					statusListener.reportWarning(start + ": " + e.getMessage());
			}
		}
	}

	private void applyProxy(ProxyEntry proxy)
	{
		// Proxy credentials are set only when a user name is given.
		boolean withUser = proxy.getUser() != null && !proxy.getUser().equals("");
		switch (proxy.getProxyType())
		{
		case 2:
			ProxyHTTP http = new ProxyHTTP(proxy.getHost(), proxy.getPort());
			if (withUser)
				http.setUserPasswd(proxy.getUser(), proxy.getPassword());
			session.setProxy(http);
			break;
		case 3:
			ProxySOCKS4 socks4 = new ProxySOCKS4(proxy.getHost(), proxy.getPort());
			if (withUser)
				socks4.setUserPasswd(proxy.getUser(), proxy.getPassword());
			session.setProxy(socks4);
			break;
		case 4:
			ProxySOCKS5 socks5 = new ProxySOCKS5(proxy.getHost(), proxy.getPort());
			if (withUser)
				socks5.setUserPasswd(proxy.getUser(), proxy.getPassword());
			session.setProxy(socks5);
			break;
		default:
			// 1 is no proxy; 5 and 6 are FTP proxies
		}
	}

	public final boolean isConnected()
	{
		return session != null && session.isConnected() && sftp != null && sftp.isConnected();
	}

	public final boolean isAlive()
	{
		// A failed stat still counts as alive while the session is connected, so a refused request
		// on a live connection does not report it dead.
		if (!isConnected())
			return false;
		try
		{
			sftp.stat(".");
			return true;
		}
		catch (SftpException e)
		{
			return isConnected();
		}
	}

	public final void disconnect() throws IOException, FtpException
	{
		disconnectQuietly();
	}

	private void disconnectQuietly()
	{
		if (sftp != null)
			sftp.disconnect();
		if (session != null)
			session.disconnect();
	}

	/** Stops the running transfer: the progress monitor tells JSch to cancel. */
	public final void abort() throws FtpException
	{
		// Takes effect at the next progress callback of a running transfer; every transfer clears
		// the flag when it starts.
		aborted = true;
	}

	public final void ping() throws FtpException
	{
		try
		{
			// Unlike sendNoop, this does not check the connection first and reports failures as
			// FtpException.
			session.sendKeepAliveMsg();
		}
		catch (Exception e)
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
		// A closed connection or failed keep-alive is reported as SocketException, the
		// lost-connection signal used elsewhere here.
		if (!isConnected())
			throw new SocketException(StringUtil.tran("Connection closed"));
		try
		{
			session.sendKeepAliveMsg();
		}
		catch (Exception e)
		{
			throw new SocketException(e.getMessage());
		}
	}

	public final void reset()
	{
		restart = false;
	}

	public final void resume() throws FtpException
	{
		restart = true;
	}

	public final boolean isOpen()
	{
		// Returns the resume flag set by resume and cleared by reset or by any transfer.
		return restart;
	}

	public final void sendCommand(String command, String arg) throws IOException, FtpException
	{
		// A null argument sends the command alone; otherwise the two are joined with a space.
		sendRawCommand(arg == null ? command : command + " " + arg);
	}

	/** Runs a shell command on the server and returns its output. */
	public final String sendRawCommand(String command) throws IOException, FtpException
	{
		// Output lines are joined with LF and no trailing newline, e.g. ["a", "b"] gives "a\nb".
		String [] lines = execute(command, true);
		StringBuffer reply = new StringBuffer();
		for (int i = 0; i < lines.length; i++)
		{
			if (i > 0)
				reply.append('\n');
			reply.append(lines[i]);
		}
		return reply.toString();
	}

	/** Runs a shell command in an exec channel; with <code>wait</code> its output lines are returned. */
	public final String [] execute(String command, boolean wait) throws IOException, FtpException
	{
		if (statusListener != null)
			statusListener.reportInfo("---> " + command);
		ChannelExec exec = null;
		try
		{
			exec = (ChannelExec) session.openChannel("exec");
			exec.setCommand(command);
			// The command gets no standard input.
			exec.setInputStream(null);
			ByteArrayOutputStream err = new ByteArrayOutputStream();
			exec.setErrStream(err);
			// The output stream is taken before connect so output arriving at once is captured.
			InputStream in = exec.getInputStream();
			exec.connect(timeout);
			if (!wait)
				return new String[0];
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte [] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) >= 0)
				out.write(buffer, 0, n);
			// After end of output, polls every 50 ms until the channel closes so the exit status
			// is set.
			while (!exec.isClosed())
				Thread.sleep(50);
			// Output is decoded with the file name encoding, or UTF-8 when none is set; stderr
			// uses the platform default.
			String text = out.toString(encoding == null || encoding.equals("") ? "UTF-8" : encoding);
			if (exec.getExitStatus() != 0)
			{
				String message = err.toString().trim();
				// Stderr becomes the message; when it is empty the message is e.g. "ls x: exit
				// status 2".
				throw new FtpException(message.equals("") ? command + ": exit status " + exec.getExitStatus() : message);
			}
			if (statusListener != null && err.size() > 0)
				statusListener.reportWarning(err.toString().trim());
			List lines = new ArrayList();
			// Split already drops trailing empty strings, so the check only removes the one ""
			// from empty output: "" gives [""], then [].
			String [] split = text.split("\r?\n");
			for (int i = 0; i < split.length; i++)
			{
				if (!(i == split.length - 1 && split[i].equals("")))
					lines.add(split[i]);
			}
			return (String []) lines.toArray(new String[lines.size()]);
		}
		catch (JSchException e)
		{
			// A channel failure on a dead session is a lost connection; on a live one it is a
			// plain request failure.
			if (!isConnected())
				throw new SocketException(e.getMessage());
			throw new FtpException(e.getMessage());
		}
		catch (InterruptedException e)
		{
			// The interrupt flag is restored before it becomes an FtpException.
			Thread.currentThread().interrupt();
			throw new FtpException(e.getMessage());
		}
		finally
		{
			if (exec != null && wait)
				exec.disconnect();
		}
	}

	public final String [] getFeatures() throws IOException, FtpException
	{
		return null;
	}

	public final String printWorkingDirectory() throws SocketException, FtpException
	{
		try
		{
			return sftp.pwd();
		}
		catch (SftpException e)
		{
			throw error(e);
		}
	}

	public final void changeDirectory(String dir) throws SocketException, FtpException
	{
		try
		{
			sftp.cd(dir);
		}
		catch (SftpException e)
		{
			throw error(e);
		}
	}

	public final FtpFile [] listFiles(String dir) throws IOException, FtpException, ParseException
	{
		Vector entries;
		try
		{
			// A null directory lists the current one.
			entries = sftp.ls(dir == null ? "." : dir);
		}
		catch (SftpException e)
		{
			throw error(e);
		}
		List files = new ArrayList();
		Iterator it = entries.iterator();
		while (it.hasNext())
		{
			ChannelSftp.LsEntry entry = (ChannelSftp.LsEntry) it.next();
			String name = entry.getFilename();
			// Skips . and .., and dot files unless the site shows remote hidden files.
			if (name.equals(".") || name.equals("..") || (name.startsWith(".") && !site.isShowingRemoteHidden()))
				continue;
			SftpATTRS attrs = entry.getAttrs();
			// A directory is checked before a link, giving 2 for directories, 3 for links and 1
			// for all else.
			short type = attrs.isDir() ? (short) 2 : attrs.isLink() ? (short) 3 : (short) 1;
			FtpFile file = FtpFile.create(1, type, entry.getLongname(), name, attrs.getSize(),
				new Date(attrs.getMTime() * 1000L));
			file.setOwner(attrs.getPermissionsString());
			if (attrs.isLink())
			{
				try
				{
					// Joins e.g. "/a" or "/a/" with "x" to "/a/x"; with null the name resolves
					// against the current directory, and an unreadable target is only logged.
					String path = dir == null ? name : (dir.endsWith("/") ? dir + name : dir + "/" + name);
					file.setLinkTarget(sftp.readlink(path));
				}
				catch (SftpException e)
				{
					log.debug(e);
				}
			}
			files.add(file);
		}
		return (FtpFile []) files.toArray(new FtpFile[files.size()]);
	}

	public final void makeDirectory(String path, String location) throws IOException, FtpException
	{
		try
		{
			sftp.mkdir(path);
		}
		catch (SftpException e)
		{
			throw error(e);
		}
	}

	public final void removeDirectory(String path) throws SocketException, FtpException
	{
		try
		{
			sftp.rmdir(path);
		}
		catch (SftpException e)
		{
			throw error(e);
		}
	}

	public final void deleteFile(String path) throws SocketException, FtpException
	{
		try
		{
			sftp.rm(path);
		}
		catch (SftpException e)
		{
			throw error(e);
		}
	}

	public final void renameFile(String from, String to) throws IOException, FtpException
	{
		try
		{
			sftp.rename(from, to);
		}
		catch (SftpException e)
		{
			throw error(e);
		}
	}

	public final long getFileSize(String path) throws SocketException, FtpException
	{
		try
		{
			return sftp.stat(path).getSize();
		}
		catch (SftpException e)
		{
			throw error(e);
		}
	}

	public final void setModifiedDate(String path, Date date) throws FtpException
	{
		try
		{
			// Milliseconds become whole seconds, rounding down.
			sftp.setMtime(path, (int) (date.getTime() / 1000L));
		}
		catch (SftpException e)
		{
			throw new FtpException(e.getMessage());
		}
	}

	/** The permissions of a file (stat). */
	public final AclProvider retrieve(String path) throws IOException, FtpException
	{
		try
		{
			return new PosixPermissions(sftp.stat(path).getPermissionsString());
		}
		catch (SftpException e)
		{
			throw error(e);
		}
	}

	/** chmod. */
	public final void put(String path, AclProvider permissions) throws SocketException, FtpException
	{
		if (!(permissions instanceof PosixPermissions))
			throw new FtpException("Permissions of this kind are not supported on SFTP");
		try
		{
			// The octal text is parsed base 8, e.g. "755" gives 493.
			sftp.chmod(Integer.parseInt(((PosixPermissions) permissions).toOctalString(), 8), path);
		}
		catch (SftpException e)
		{
			throw error(e);
		}
	}

	public final void store(FileEntry local, String remote, boolean append) throws IOException, FtpException
	{
		// Appending resumes at the remote size, so getFileSize fails the upload if the remote file
		// is missing.
		long offset = append ? getFileSize(remote) : 0L;
		InputStream in = local.openInputStream();
		aborted = false;
		try
		{
			// Text uploads always overwrite and send the whole file; only binary uploads skip
			// offset local bytes and append.
			int mode = offset > 0 && !isText(remote) ? ChannelSftp.APPEND : ChannelSftp.OVERWRITE;
			if (isText(remote))
			{
				OutputStream out = sftp.put(remote, new Monitor(0), mode);
				try
				{
					copyText(in, out, lineEnding);
				}
				finally
				{
					// Closing the stream completes the upload, so it runs even when copying fails.
					out.close();
				}
			}
			else
			{
				long skipped = 0;
				// Skip may return fewer bytes than asked, e.g. 600 then 400 of 1000; it stops at 0
				// and uploads from wherever it got to.
				while (skipped < offset)
				{
					long n = in.skip(offset - skipped);
					if (n <= 0)
						break;
					skipped += n;
				}
				// The monitor starts at offset so progress counts from the file's start.
				sftp.put(in, remote, new Monitor(offset), mode);
			}
		}
		catch (SftpException e)
		{
			throw error(e);
		}
		finally
		{
			in.close();
			restart = false;
		}
	}

	public final void retrieve(String local, String remote) throws IOException, FtpException
	{
		File file = new File(local);
		boolean text = isText(remote);
		// Resume needs the flag, a binary file and an existing local file; e.g. 4096 local bytes
		// fetch from byte 4096 on.
		long offset = (restart && !text && file.exists()) ? file.length() : 0L;
		// Opens for append only when resuming, otherwise truncating the local file.
		OutputStream out = new FileOutputStream(file, offset > 0);
		aborted = false;
		try
		{
			if (text)
			{
				InputStream in = sftp.get(remote, new Monitor(0));
				try
				{
					// Downloaded text gets the platform's line separator.
					copyText(in, out, System.getProperty("line.separator"));
				}
				finally
				{
					in.close();
				}
			}
			else
			{
				sftp.get(remote, out, new Monitor(offset), offset > 0 ? ChannelSftp.RESUME : ChannelSftp.OVERWRITE, offset);
			}
		}
		catch (SftpException e)
		{
			throw error(e);
		}
		finally
		{
			out.close();
			restart = false;
		}
	}

	/** Copies a file from this server to another SFTP server through this machine. */
	public final void transferTo(String src, FtpClient dest, String dst, boolean append, long offset)
		throws IOException, FtpException
	{
		// Only another SftpClient works; bytes flow through this process from this channel's get
		// into the target's put.
		if (!(dest instanceof SftpClient))
			throw new FtpException(StringUtil.tran("Server to server transfer is not supported"));
		SftpClient target = (SftpClient) dest;
		aborted = false;
		try
		{
			// With append, reading starts at offset and writing appends when offset is positive;
			// otherwise the whole file overwrites the target.
			InputStream in = sftp.get(src, new Monitor(append ? offset : 0), append ? offset : 0L);
			try
			{
				target.sftp.put(in, dst, append && offset > 0 ? ChannelSftp.APPEND : ChannelSftp.OVERWRITE);
			}
			finally
			{
				in.close();
			}
		}
		catch (SftpException e)
		{
			throw error(e);
		}
		finally
		{
			restart = false;
		}
	}

	private boolean isText(String name)
	{
		// isAscii takes a file name (ExtensionSet.hasExtension), not a bare extension
		return charset == TransferMode.ASCII || (textMode && Customizations.isAscii(name));
	}

	/** Copies text, writing every line break (CR LF, LF or CR) as <code>eol</code>. */
	private static void copyText(InputStream in, OutputStream out, String eol) throws IOException
	{
		// The line break is written as its US-ASCII bytes.
		byte [] lineBreak = eol.getBytes("US-ASCII");
		byte [] buffer = new byte[8192];
		// Carried across reads so a CR LF split between buffers still yields one break; e.g. with
		// LF, "a\r\nb" and "a\rb" both give "a\nb".
		boolean afterCr = false;
		int n;
		while ((n = in.read(buffer)) >= 0)
		{
			for (int i = 0; i < n; i++)
			{
				byte b = buffer[i];
				if (b == '\n' && afterCr)
				{
					afterCr = false;
					continue;
				}
				afterCr = b == '\r';
				if (b == '\r' || b == '\n')
					out.write(lineBreak);
				else
					out.write(b);
			}
		}
	}

	private static String join(List names)
	{
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < names.size(); i++)
		{
			if (i > 0)
				text.append(',');
			text.append(names.get(i));
		}
		return text.toString();
	}

	/** A failed request is an FtpException; a closed session a lost connection. */
	private FtpException error(SftpException e) throws SocketException
	{
		// Throws instead of returning when the session is gone, so callers' "throw error(e)" sends
		// a SocketException.
		if (!isConnected())
			throw lost(e);
		return new FtpException(e.getMessage());
	}

	private static SocketException lost(Exception e)
	{
		// An existing SocketException is reused; anything else is wrapped keeping it as cause.
		if (e instanceof SocketException)
			return (SocketException) e;
		SocketException se = new SocketException(e.getMessage());
		se.initCause(e);
		return se;
	}

	/** Passes the transferred byte count to the progress sink and cancels on abort. */
	private final class Monitor implements SftpProgressMonitor
	{
		private long total;
		private ThrottledUpdater updater = new ThrottledUpdater();

		Monitor(long offset)
		{
			// Starting at the resume offset makes reported totals whole-file positions.
			total = offset;
			updater.listener = progressSink;
			updater.interval = progressInterval;
		}

		public void init(int op, String src, String dest, long max)
		{
		}

		public boolean count(long count)
		{
			total += count;
			updater.update(total);
			// Returning false tells JSch to cancel the transfer.
			return !aborted;
		}

		public void end()
		{
			// The final total goes straight to the sink, bypassing the throttle.
			if (progressSink != null)
				progressSink.tick(total);
		}
	}

	/** Answers keyboard-interactive password prompts with the site's password. */
	private final class Credentials implements UserInfo, UIKeyboardInteractive
	{
		public String getPassphrase()
		{
			return null;
		}

		public String getPassword()
		{
			return password;
		}

		public boolean promptPassword(String message)
		{
			// Only agrees to a password prompt when a password is stored.
			return password != null;
		}

		public boolean promptPassphrase(String message)
		{
			return false;
		}

		public boolean promptYesNo(String message)
		{
			// Declining means JSch's own yes/no questions are answered no.
			return false;
		}

		public void showMessage(String message)
		{
			if (statusListener != null)
				statusListener.reportInfo(message);
		}

		public String [] promptKeyboardInteractive(String destination, String name, String instruction, String [] prompt,
			boolean [] echo)
		{
			// Every prompt gets the password, e.g. two prompts give two copies.
			String [] answers = new String[prompt.length];
			for (int i = 0; i < prompt.length; i++)
				answers[i] = password;
			return answers;
		}
	}
}
