/*
 * Implements FtpClient over WebDAV using commons-httpclient. login builds one HttpClient for the
 * site, sets credentials and a proxy, and checks the start directory with a depth-0 PROPFIND. Each
 * operation then resolves its path against currentDirectory, URL-encodes it and runs one HTTP
 * method. While a method runs it is held in running so abort can cancel it, check turns a non-2xx
 * status into FtpException, and lost clears loggedIn and rethrows I/O failures as SocketException.
 * The restart flag armed by resume is consumed by the next transfer, and LOCK tokens are kept per
 * path for a later UNLOCK.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NTCredentials;
import org.apache.commons.httpclient.SimpleHttpConnectionManager;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.DeleteMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.InputStreamRequestEntity;
import org.apache.commons.httpclient.methods.PutMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory;
import org.apache.commons.httpclient.util.DateUtil;
import org.apache.commons.httpclient.util.URIUtil;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import resources.bundle.StringUtil;

/**
 * WebDAV client (protocol 6 http, 7 https) on commons-httpclient 3.1: PROPFIND listings,
 * GET, PUT, MKCOL, DELETE, MOVE, LOCK and UNLOCK. Paths are absolute paths on the server.
 */
public class RemoteOps implements FtpClient
{
	private static Log log = LogFactory.getLog(RemoteOps.class);

	private static final String DAV = "DAV:";
	/**
	 * Asks only for the three properties that parseMultistatus reads.
	 */
	private static final String PROPFIND_BODY = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
		+ "<D:propfind xmlns:D=\"DAV:\"><D:prop><D:resourcetype/><D:getcontentlength/><D:getlastmodified/>"
		+ "</D:prop></D:propfind>";

	private FtpSite site = null;
	private HttpClient client = null;
	/**
	 * Scheme, host and port with no trailing slash. It prefixes encoded paths to form the MOVE
	 * Destination URL.
	 */
	private String baseUrl = null;
	/**
	 * Always an absolute path. It is replaced only after a PROPFIND confirms the new directory is
	 * a collection.
	 */
	private String currentDirectory = "/";
	private boolean loggedIn = false;
	/**
	 * A value set before login is stored here and applied to the new client inside login.
	 */
	private int timeout = 0;
	private String encoding = "UTF-8";
	private ListingListener statusListener = null;
	private ProgressSink progressSink = null;
	private long progressInterval = 0;
	/**
	 * Set by resume and cleared after every store or retrieve, whether the transfer succeeded or
	 * failed.
	 */
	private boolean restart = false;
	/**
	 * Volatile so that a write from another thread is seen by the thread reading the transfer
	 * stream.
	 */
	private volatile boolean aborted = false;
	private volatile org.apache.commons.httpclient.HttpMethod running = null;
	/** lock tokens by path */
	private Hashtable locks = new Hashtable();

	public RemoteOps()
	{
	}

	public final void setSite(FtpSite site)
	{
		this.site = site;
	}

	public final void setTimeout(int millis)
	{
		timeout = millis;
		if (client != null)
		{
			// Sets both the connect timeout and the socket read timeout on the connection manager.
			client.getHttpConnectionManager().getParams().setConnectionTimeout(millis);
			client.getHttpConnectionManager().getParams().setSoTimeout(millis);
		}
	}

	public final int getTimeout()
	{
		return timeout;
	}

	/** The encoding of the paths in the URLs. */
	public final void setEncoding(String encoding)
	{
		// A null or empty name is ignored and the previous encoding is kept.
		if (encoding != null && !encoding.equals(""))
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
		// ProgressStream copies the sink and interval when it is built, so new values apply to
		// later transfers. The final tick, however, reads progressSink at the moment the stream
		// ends.
		progressInterval = interval;
	}

	/** WebDAV transfers are always binary. */
	public final void setCharset(TransferMode type)
	{
	}

	public final void setTextMode(boolean autoAscii)
	{
	}

	public final void setLineEnding(String lineEnding)
	{
	}

	public final void login() throws IOException, FtpException
	{
		// HTTPS is used only when the site protocol is 7; every other value is treated as plain
		// HTTP.
		boolean https = site.getProtocol() == 7;
		// Each login creates a fresh client with a single-connection manager; any earlier client
		// is simply replaced.
		client = new HttpClient(new SimpleHttpConnectionManager());
		setTimeout(timeout);
		// The site's port is also given as the Protocol's default port, and the TLS sockets come
		// from TlsSocketFactory for this site.
		if (https)
			client.getHostConfiguration().setHost(site.getHost(), site.getPort(),
				new Protocol("https", new TlsSocketFactory(site), site.getPort()));
		else
			client.getHostConfiguration().setHost(site.getHost(), site.getPort(), "http");
		baseUrl = (https ? "https://" : "http://") + site.getHost() + ":" + site.getPort();

		if (!site.isAnonymous())
		{
			// A non-empty remark is taken as the NT domain, and NTCredentials are built with the
			// local host name. If that name cannot be looked up, "localhost" is used instead.
			String domain = site.getRemark();
			if (domain != null && !domain.equals(""))
			{
				String localHost = "localhost";
				try
				{
					localHost = InetAddress.getLocalHost().getHostName();
				}
				catch (IOException e)
				{
				}
				client.getState().setCredentials(AuthScope.ANY,
					new NTCredentials(site.getUserName(), site.getRawPassword(), localHost, domain));
			}
			else
			{
				client.getState().setCredentials(AuthScope.ANY,
					new UsernamePasswordCredentials(site.getUserName(), site.getRawPassword()));
				// an upload stream can't be sent twice, so answer a Basic challenge up front
				client.getParams().setAuthenticationPreemptive(true);
			}
		}
		String proxyName = site.getProxyName();
		GlobalOption global = GlobalOption.getInstance();
		// The proxy is looked up by the site's proxy name, or by the global default proxy when the
		// site name is blank.
		ClientSetup.applyProxy(client,
			global.getProxyByName((proxyName == null || proxyName.equals("")) ? global.getDefaultProxy() : proxyName));

		String start = site.getPath();
		currentDirectory = (start == null || start.equals("")) ? "/" : start;
		if (statusListener != null)
			statusListener.reportInfo(StringUtil.tran("Connect to") + " " + baseUrl + currentDirectory);
		// This PROPFIND doubles as the login check: if it fails, loggedIn stays false.
		propfind(currentDirectory, 0);
		loggedIn = true;
	}

	public final boolean isConnected()
	{
		return client != null && loggedIn;
	}

	public final boolean isAlive()
	{
		return isConnected();
	}

	public final void disconnect() throws IOException, FtpException
	{
		loggedIn = false;
		if (client != null)
			((SimpleHttpConnectionManager) client.getHttpConnectionManager()).shutdown();
	}

	public final void abort() throws FtpException
	{
		aborted = true;
		// running is copied into a local first, because a finally block on the worker thread may
		// clear the field at any moment. The aborted flag also stops a transfer at its next stream
		// read.
		org.apache.commons.httpclient.HttpMethod method = running;
		if (method != null)
			method.abort();
	}

	public final void ping() throws FtpException
	{
		try
		{
			propfind(currentDirectory, 0);
		}
		catch (IOException e)
		{
			// Failures that lost has already turned into SocketException are rethrown here as
			// plain FtpException.
			throw new FtpException(e.getMessage());
		}
	}

	public final void keepAlive() throws IOException, FtpException
	{
		sendNoop();
	}

	public final void sendNoop() throws IOException, FtpException
	{
		// A depth-0 PROPFIND on the current directory acts as the no-op.
		propfind(currentDirectory, 0);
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
		// Reports whether a restart is armed for the next transfer.
		return restart;
	}

	public final void sendCommand(String command, String arg) throws IOException, FtpException
	{
		throw notSupported();
	}

	public final String sendRawCommand(String command) throws IOException, FtpException
	{
		throw notSupported();
	}

	public final String [] execute(String command, boolean wait) throws IOException, FtpException
	{
		throw notSupported();
	}

	public final String [] getFeatures() throws IOException, FtpException
	{
		return null;
	}

	public final String printWorkingDirectory() throws SocketException, FtpException
	{
		return currentDirectory;
	}

	public final void changeDirectory(String dir) throws SocketException, FtpException
	{
		// With depth 0, parseMultistatus skips nothing, so the first entry is the target resource
		// itself.
		String path = resolve(dir);
		try
		{
			FtpFile [] entries = propfind(path, 0);
			if (entries.length == 0 || !entries[0].isDirectory())
				throw new FtpException(path + ": " + StringUtil.tran("Not a directory"));
		}
		catch (SocketException e)
		{
			throw e;
		}
		catch (IOException e)
		{
			throw new FtpException(e.getMessage());
		}
		// Reached only after the target has been confirmed as a collection; on any failure the
		// current directory stays unchanged.
		currentDirectory = path;
	}

	public final FtpFile [] listFiles(String dir) throws IOException, FtpException, ParseException
	{
		// Depth 1 lists the children of the directory, and parseMultistatus drops the directory's
		// own entry. A null dir lists the current directory.
		return propfind(dir == null ? currentDirectory : resolve(dir), 1);
	}

	public final void makeDirectory(String path, String location) throws IOException, FtpException
	{
		// Sends MKCOL on the resolved path; the location argument is not used.
		run(new MkcolMethod(encode(resolve(path))));
	}

	public final void removeDirectory(String path) throws SocketException, FtpException
	{
		String dir = resolve(path);
		// A trailing slash is added before the DELETE, so "/a/b" is sent as "/a/b/".
		delete(dir.endsWith("/") ? dir : dir + "/");
	}

	public final void deleteFile(String path) throws SocketException, FtpException
	{
		delete(resolve(path));
	}

	/** Deletes a file or a collection. */
	public final void deleteObject(String path) throws IOException, FtpException
	{
		delete(resolve(path));
	}

	private void delete(String path) throws SocketException, FtpException
	{
		try
		{
			// A SocketException from lost passes through unchanged, while other I/O errors become
			// FtpException.
			run(new DeleteMethod(encode(path)));
		}
		catch (SocketException e)
		{
			throw e;
		}
		catch (IOException e)
		{
			throw new FtpException(e.getMessage());
		}
	}

	public final void renameFile(String from, String to) throws IOException, FtpException
	{
		DavMethod move = new DavMethod("MOVE", encode(resolve(from)));
		// Destination must be an absolute URL, so baseUrl is prepended to the encoded path. With
		// Overwrite F the server refuses the move if the target already exists.
		move.setRequestHeader("Destination", baseUrl + encode(resolve(to)));
		move.setRequestHeader("Overwrite", "F");
		run(move);
	}

	public final long getFileSize(String path) throws SocketException, FtpException
	{
		try
		{
			FtpFile [] entries = propfind(resolve(path), 0);
			if (entries.length == 0)
				throw new FtpException(path + ": " + StringUtil.tran("File not found"));
			// A resource that reports no getcontentlength shows a length of 0 here.
			return entries[0].getLength();
		}
		catch (SocketException e)
		{
			throw e;
		}
		catch (IOException e)
		{
			throw new FtpException(e.getMessage());
		}
	}

	/** getlastmodified is a live property: servers don't let it be set, so the server's time stays. */
	public final void setModifiedDate(String path, Date date) throws FtpException
	{
	}

	public final AclProvider retrieve(String path) throws IOException, FtpException
	{
		throw notSupported();
	}

	public final void put(String path, AclProvider permissions) throws SocketException, FtpException
	{
		throw notSupported();
	}

	/**
	 * Locks a resource (LOCK). The arguments come as "-t&lt;timeout seconds&gt;", "-s&lt;sleep&gt;" and
	 * "-o&lt;owner&gt;" (or null).
	 */
	public final void setOptions(String path, String refresh, String sleep, String owner) throws IOException, FtpException
	{
		// refresh and owner have their two-character flag stripped, so "-t600" becomes the header
		// "Second-600". refresh must not be null, and sleep is not used.
		String target = resolve(path);
		DavMethod lock = new DavMethod("LOCK", encode(target));
		lock.setRequestHeader("Timeout", "Second-" + refresh.substring(2));
		lock.setRequestHeader("Depth", "0");
		String body = "<?xml version=\"1.0\" encoding=\"utf-8\"?><D:lockinfo xmlns:D=\"DAV:\">"
			+ "<D:lockscope><D:exclusive/></D:lockscope><D:locktype><D:write/></D:locktype>"
			+ (owner == null ? "" : "<D:owner>" + escape(owner.substring(2)) + "</D:owner>") + "</D:lockinfo>";
		lock.setRequestEntity(new StringRequestEntity(body, "text/xml", "UTF-8"));
		// The method is executed directly instead of through run, because its Lock-Token response
		// header must be read before the connection is released.
		running = lock;
		try
		{
			check(lock, client.executeMethod(lock));
			Header token = lock.getResponseHeader("Lock-Token");
			if (token != null)
			{
				// The token is stored under the resolved path and replaces any token stored for
				// that path earlier.
				locks.put(target, token.getValue());
				if (statusListener != null)
					statusListener.reportInfo(StringUtil.tran("Locked") + " " + target + " " + token.getValue());
			}
		}
		finally
		{
			running = null;
			lock.releaseConnection();
		}
	}

	/** Unlocks a resource (UNLOCK) with the given lock token, or the one this session got. */
	public final void changePermissions(String path, String token) throws IOException, FtpException
	{
		String target = resolve(path);
		// An empty or null argument falls back to the token this session stored for the same
		// resolved path.
		if (token == null || token.equals(""))
			token = (String) locks.get(target);
		if (token == null)
			throw new FtpException(target + ": " + StringUtil.tran("No lock token"));
		DavMethod unlock = new DavMethod("UNLOCK", encode(target));
		// The header takes the token in angle brackets, so a bare token such as
		// "opaquelocktoken:x" is sent as "<opaquelocktoken:x>".
		unlock.setRequestHeader("Lock-Token", token.startsWith("<") ? token : "<" + token + ">");
		run(unlock);
		// Reached only if UNLOCK succeeded, since run throws on any non-2xx status; a failed
		// unlock keeps its stored token.
		locks.remove(target);
	}

	/** Uploads with PUT; WebDAV has no append, so a resumed upload sends the whole file. */
	public final void store(FileEntry local, String remote, boolean append) throws IOException, FtpException
	{
		// Clearing the flag first keeps an earlier abort from stopping this upload. The append
		// argument is not used, and every upload counts progress from 0.
		aborted = false;
		PutMethod put = new PutMethod(encode(resolve(remote)));
		InputStream in = new ProgressStream(local.openInputStream(), 0);
		try
		{
			// The local length is given as the entity length, so the request is sent with that
			// Content-Length.
			put.setRequestEntity(new InputStreamRequestEntity(in, local.getLength(), "application/octet-stream"));
			running = put;
			check(put, client.executeMethod(put));
		}
		catch (IOException e)
		{
			throw lost(e);
		}
		finally
		{
			running = null;
			restart = false;
			in.close();
			put.releaseConnection();
		}
	}

	/** Downloads with GET, from a Range when a restart is armed. */
	public final void retrieve(String local, String remote) throws IOException, FtpException
	{
		aborted = false;
		File file = new File(local);
		// The resume offset is the current size of the local file. For example, with restart armed
		// and a 1000-byte local file, the request sends "Range: bytes=1000-".
		long offset = (restart && file.exists()) ? file.length() : 0L;
		GetMethod get = new GetMethod(encode(resolve(remote)));
		if (offset > 0)
			get.setRequestHeader("Range", "bytes=" + offset + "-");
		running = get;
		try
		{
			int status = client.executeMethod(get);
			check(get, status);
			// Only a 206 reply keeps the offset. If the server ignores the range and answers 200,
			// the offset becomes 0 and the file is rewritten from the start, because the
			// FileOutputStream is then opened without append.
			if (status != 206)
				offset = 0;
			InputStream in = new ProgressStream(get.getResponseBodyAsStream(), offset);
			OutputStream out = new FileOutputStream(file, offset > 0);
			try
			{
				byte [] buffer = new byte[16384];
				int n;
				// Reads until -1; a read that returns 0 simply loops again.
				while ((n = in.read(buffer)) >= 0)
					out.write(buffer, 0, n);
			}
			finally
			{
				out.close();
				in.close();
			}
		}
		catch (IOException e)
		{
			throw lost(e);
		}
		finally
		{
			running = null;
			restart = false;
			get.releaseConnection();
		}
	}

	public final void transferTo(String src, FtpClient dest, String dst, boolean append, long offset)
		throws IOException, FtpException
	{
		throw notSupported();
	}

	/** PROPFIND with the given depth: the entries below a collection (depth 1) or the resource itself (0). */
	private FtpFile [] propfind(String path, int depth) throws IOException, FtpException
	{
		// I/O failures are passed through lost. Parse errors and the FtpException thrown by check
		// are both rethrown as FtpException carrying the same message.
		DavMethod propfind = new DavMethod("PROPFIND", encode(path));
		propfind.setRequestHeader("Depth", String.valueOf(depth));
		propfind.setRequestEntity(new StringRequestEntity(PROPFIND_BODY, "text/xml", "UTF-8"));
		running = propfind;
		try
		{
			check(propfind, client.executeMethod(propfind));
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			// These features turn off external entities and external DTD loading for the server's
			// XML.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Document doc = factory.newDocumentBuilder().parse(propfind.getResponseBodyAsStream());
			return parseMultistatus(doc, path, depth);
		}
		catch (IOException e)
		{
			throw lost(e);
		}
		catch (Exception e)
		{
			throw new FtpException(e.getMessage());
		}
		finally
		{
			running = null;
			propfind.releaseConnection();
		}
	}

	private FtpFile [] parseMultistatus(Document doc, String path, int depth) throws IOException
	{
		List files = new ArrayList();
		// The requested path and each href are compared only after trailing slashes are trimmed,
		// so "/dav/a/" and "/dav/a" match.
		String self = trimSlash(path);
		NodeList responses = doc.getElementsByTagNameNS(DAV, "response");
		for (int i = 0; i < responses.getLength(); i++)
		{
			Element response = (Element) responses.item(i);
			// The href is percent-decoded with the same encoding that is used to encode request
			// paths.
			String href = URIUtil.decode(text(response, "href"), encoding);
			int scheme = href.indexOf("://");
			if (scheme >= 0)
				href = href.indexOf('/', scheme + 3) < 0 ? "/" : href.substring(href.indexOf('/', scheme + 3));
			href = trimSlash(href);
			// In a depth-1 listing, the entry for the listed collection itself is skipped.
			if (depth > 0 && href.equals(self))
				continue;
			String name = href.substring(href.lastIndexOf('/') + 1);
			NodeList types = response.getElementsByTagNameNS(DAV, "resourcetype");
			// A resource counts as a collection only if its first resourcetype element contains a
			// collection element.
			boolean collection = types.getLength() > 0
				&& ((Element) types.item(0)).getElementsByTagNameNS(DAV, "collection").getLength() > 0;
			String length = text(response, "getcontentlength");
			String modified = text(response, "getlastmodified");
			Date date = null;
			try
			{
				// An empty date leaves the date null; an unparsable one is logged at debug level
				// and also leaves it null.
				date = modified.equals("") ? null : DateUtil.parseDate(modified);
			}
			catch (Exception e)
			{
				log.debug(e);
			}
			FtpFile file = FtpFile.create(1, collection ? (short) 2 : (short) 1, "", name,
				length.equals("") ? 0L : Long.parseLong(length.trim()), date);
			// A Unix-style mode string is stored through setOwner, and it depends only on whether
			// the entry is a collection.
			file.setOwner(collection ? "drwxr-xr-x" : "-rw-r--r--");
			files.add(file);
		}
		return (FtpFile []) files.toArray(new FtpFile[files.size()]);
	}

	private static String text(Element parent, String name)
	{
		// Finds the first matching descendant at any depth in the DAV namespace, not only a direct
		// child. It returns "" when none exists, which callers test for, and the text is not
		// trimmed.
		NodeList nodes = parent.getElementsByTagNameNS(DAV, name);
		return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent();
	}

	private static String trimSlash(String path)
	{
		// The root "/" is kept as it is, while "/a/" becomes "/a".
		return (path.length() > 1 && path.endsWith("/")) ? path.substring(0, path.length() - 1) : path;
	}

	private static String escape(String text)
	{
		// The ampersand goes first, so the entities added afterwards are not escaped again. None
		// of the three characters is special in a regex.
		return text.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;");
	}

	/** An absolute path for a path relative to the current directory. */
	private String resolve(String path)
	{
		// Examples with current "/a/b": ".." gives "/a", "x" gives "/a/b/x", and "/y" is returned
		// unchanged. With current "/a", ".." gives "/".
		if (path.startsWith("/"))
			return path;
		if (path.equals("."))
			return currentDirectory;
		if (path.equals(".."))
		{
			String dir = trimSlash(currentDirectory);
			return dir.lastIndexOf('/') <= 0 ? "/" : dir.substring(0, dir.lastIndexOf('/'));
		}
		return currentDirectory.endsWith("/") ? currentDirectory + path : currentDirectory + "/" + path;
	}

	private String encode(String path) throws FtpException
	{
		try
		{
			// Percent-encodes the path in the configured encoding; an encoding error becomes
			// FtpException.
			return URIUtil.encodePath(path, encoding);
		}
		catch (IOException e)
		{
			throw new FtpException(e.getMessage());
		}
	}

	/** Runs a method without a response body to keep. */
	private void run(org.apache.commons.httpclient.HttpMethod method) throws IOException, FtpException
	{
		// Storing the method in running lets abort cancel it, and the finally block clears it and
		// releases the connection on every path.
		running = method;
		try
		{
			check(method, client.executeMethod(method));
		}
		catch (IOException e)
		{
			throw lost(e);
		}
		finally
		{
			running = null;
			method.releaseConnection();
		}
	}

	private void check(org.apache.commons.httpclient.HttpMethod method, int status) throws FtpException
	{
		// For example, a failed DELETE is reported as "DELETE /x: 404 Not Found", and the
		// exception carries "404 Not Found".
		String reply = method.getName() + " " + method.getPath() + ": " + status + " " + method.getStatusText();
		// Every 2xx status counts as success and is reported at debug level; any other status is
		// reported as a warning and thrown.
		if (status >= 200 && status < 300)
		{
			if (statusListener != null)
				statusListener.reportDebug(reply);
			return;
		}
		if (statusListener != null)
			statusListener.reportWarning(reply);
		throw new FtpException(status + " " + method.getStatusText());
	}

	private static FtpException notSupported()
	{
		return new FtpException(StringUtil.tran("This command is not supported by WebDAV"));
	}

	private SocketException lost(IOException e)
	{
		// Any I/O failure marks the session as logged out, so isConnected returns false until the
		// next login.
		loggedIn = false;
		if (e instanceof SocketException)
			return (SocketException) e;
		// A non-socket IOException is wrapped so that callers only have to catch SocketException,
		// and the original is kept as the cause.
		SocketException se = new SocketException(e.getMessage());
		se.initCause(e);
		return se;
	}

	/** A WebDAV method named by the caller: PROPFIND, MOVE, LOCK, UNLOCK. */
	private static final class DavMethod extends WebDavMethod
	{
		/**
		 * Returned by getMethodName, so it becomes the HTTP verb on the request line.
		 */
		private String name;

		DavMethod(String name, String uri)
		{
			super(uri);
			this.name = name;
		}

		public final String getMethodName()
		{
			return name;
		}
	}

	/** Counts the transferred bytes for the progress sink and stops on abort. */
	private final class ProgressStream extends FilterInputStream
	{
		/**
		 * Starts at the resume offset, so a resumed download reports its position within the whole
		 * file.
		 */
		private long total;
		private ThrottledUpdater updater = new ThrottledUpdater();

		ProgressStream(InputStream in, long offset)
		{
			super(in);
			total = offset;
			updater.listener = progressSink;
			updater.interval = progressInterval;
		}

		public int read() throws IOException
		{
			byte [] one = new byte[1];
			// The single-byte read goes through the array read, so the abort check and the byte
			// counting apply to it as well.
			return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
		}

		public int read(byte [] b, int off, int len) throws IOException
		{
			// The abort flag is checked before every read. The IOException thrown here ends the
			// transfer, and its caller passes it through lost.
			if (aborted)
				throw new IOException(StringUtil.tran("Transfer aborted"));
			int n = super.read(b, off, len);
			if (n > 0)
			{
				total += n;
				updater.update(total);
			}
			else if (n < 0 && progressSink != null)
				progressSink.tick(total);
			return n;
		}
	}

	/** TLS sockets with the trusted certificates, the chosen cipher suites and a host name check. */
	private static final class TlsSocketFactory implements SecureProtocolSocketFactory
	{
		/**
		 * Used to fetch this site's TLS context each time a socket is created.
		 */
		private FtpSite site;

		TlsSocketFactory(FtpSite site)
		{
			this.site = site;
		}

		private Socket secure(Socket socket) throws IOException
		{
			SSLSocket ssl = (SSLSocket) socket;
			GlobalOption options = GlobalOption.getInstance();
			List ciphers = options.getSslCiphers();
			// Cipher suites are restricted only when SSL options are enabled and the list is
			// non-empty; otherwise the JSSE defaults stay.
			if (options.isSslEnabled() && ciphers != null && !ciphers.isEmpty())
				ssl.setEnabledCipherSuites((String []) ciphers.toArray(new String[ciphers.size()]));
			SSLParameters params = ssl.getSSLParameters();
			// The "HTTPS" endpoint identification makes JSSE check the server's host name against
			// its certificate during the handshake.
			params.setEndpointIdentificationAlgorithm("HTTPS");
			ssl.setSSLParameters(params);
			// Starting the handshake here makes certificate and host name failures surface when
			// the socket is created rather than on first use.
			ssl.startHandshake();
			return ssl;
		}

		private SSLSocketFactory factory()
		{
			// The global SSL interface is cast to JsseSocketFactory, and its context for this site
			// supplies the socket factory.
			return ((JsseSocketFactory) GlobalOption.getInstance().getSslInterface()).getContext(site).getSocketFactory();
		}

		public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException
		{
			return secure(factory().createSocket(socket, host, port, autoClose));
		}

		public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException
		{
			return secure(factory().createSocket(host, port, localAddress, localPort));
		}

		public Socket createSocket(String host, int port, InetAddress localAddress, int localPort, HttpConnectionParams params)
			throws IOException
		{
			Socket socket = factory().createSocket();
			// The socket is bound to the local address before connecting. Null params give a
			// timeout of 0, which Socket.connect treats as no timeout.
			socket.bind(new InetSocketAddress(localAddress, localPort));
			socket.connect(new InetSocketAddress(host, port), params == null ? 0 : params.getConnectionTimeout());
			return secure(socket);
		}

		public Socket createSocket(String host, int port) throws IOException
		{
			return secure(factory().createSocket(host, port));
		}
	}
}
