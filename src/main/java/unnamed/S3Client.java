/*
 * Implements the FtpClient operations against Amazon S3 through a JetS3t RestS3Service that login
 * creates and disconnect drops; every remote call goes through service(), which fails with "Not
 * connected" while no service exists. Paths are resolved against a virtual current directory, then
 * split by getBucketName and getObjectKey into the bucket and object key each call needs. Library
 * ServiceExceptions are funnelled through lost (or socket), which reports the message to the
 * status listener and turns it into a SocketException or an FtpException. Transfers read through
 * ProgressInputStream, which shares the aborted flag and the progress settings with the outer
 * client. The restart flag set by resume makes the next download continue from the local file's
 * size.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jets3t.service.Jets3tProperties;
import org.jets3t.service.ServiceException;
import org.jets3t.service.StorageObjectsChunk;
import org.jets3t.service.acl.CanonicalGrantee;
import org.jets3t.service.acl.EmailAddressGrantee;
import org.jets3t.service.acl.GrantAndPermission;
import org.jets3t.service.acl.GranteeInterface;
import org.jets3t.service.acl.GroupGrantee;
import org.jets3t.service.impl.rest.httpclient.RestS3Service;
import org.jets3t.service.model.S3Bucket;
import org.jets3t.service.model.S3BucketLoggingStatus;
import org.jets3t.service.model.S3Object;
import org.jets3t.service.model.S3Owner;
import org.jets3t.service.model.StorageObject;
import org.jets3t.service.security.AWSCredentials;
import org.jets3t.service.security.AWSDevPayCredentials;
import org.jets3t.service.utils.ServiceUtils;

/**
 * Amazon S3 client (protocol 8 HTTP, 9 HTTPS) on JetS3t. The first path segment is the bucket,
 * the rest the object key; "folders" are common prefixes and zero-byte "key/" objects.
 * The endpoint is the site's host and port (default s3.amazonaws.com), so a site can point
 * at any S3-compatible server; off amazonaws.com, path-style requests are used.
 * Also the back end of the bucket properties (location, logging, policy, requester pays, ACL,
 * metadata), signed and torrent URLs and, through CloudFrontService, of the distributions.
 */
public class S3Client implements FtpClient
{
	private static Log log = LogFactory.getLog(S3Client.class);

	public static final String DEFAULT_HOST = "s3.amazonaws.com";
	/** Metadata holding the original file time of an uploaded file. */
	public static final String DATE_METADATA = "jets3t-original-file-date-iso8601";

	private RestS3Service s3 = null;
	private FtpSite site = null;
	/**
	 * Connection and socket timeout in milliseconds; 0 or less leaves JetS3t's own timeouts in
	 * place, because login only sets them when positive.
	 */
	private int timeout = 0;
	private String encoding = null;
	private ListingListener statusListener = null;
	private ProgressSink progressSink = null;
	/**
	 * Interval handed to the ThrottledUpdater of each new transfer stream.
	 */
	private long progressInterval = 0;
	private TransferMode charset = TransferMode.BINARY;
	private boolean textMode = false;
	private String lineEnding = "\n";
	/**
	 * Armed by resume and cleared by reset and at the end of every store or download, so one
	 * resume affects at most the next transfer.
	 */
	private boolean restart = false;
	/**
	 * Set by abort, possibly from another thread, hence volatile; checked before every read of a
	 * transfer stream and cleared when a new transfer starts.
	 */
	private volatile boolean aborted = false;
	/**
	 * Virtual working directory, kept absolute and without a trailing slash except for the root
	 * "/".
	 */
	private String currentDirectory = "/";

	public S3Client()
	{
	}

	// ---------------------------------------------------------------- paths

	/** The bucket of a path: "/b/k" gives "b", "/" gives null. */
	public static String getBucketName(String path)
	{
		// Strips one leading slash, then keeps the text up to the next slash, so "b/k/x" gives "b"
		// and "/b" gives "b"; an empty remainder is reported as null.
		if (path == null)
			return null;
		String p = path.startsWith("/") ? path.substring(1) : path;
		int i = p.indexOf('/');
		if (i >= 0)
			p = p.substring(0, i);
		return p.length() == 0 ? null : p;
	}

	/** The object key of a path: "/b/k/x" gives "k/x", null for the root or a bucket. */
	public static String getObjectKey(String path)
	{
		// After the leading slash, everything past the first slash is the key; no slash, or a
		// slash at the very end, means no key, so "/b/" gives null while "/b/k/" keeps its
		// trailing slash as "k/".
		if (path == null)
			return null;
		String p = path.startsWith("/") ? path.substring(1) : path;
		int i = p.indexOf('/');
		if (i < 0 || i == p.length() - 1)
			return null;
		return p.substring(i + 1);
	}

	/** The DNS names of the buckets as CloudFront origins. */
	public static String[] fromOrigins(String[] buckets)
	{
		// A null array yields an empty one; each name gets S3Origin.SUFFIX appended and keeps its
		// position.
		if (buckets == null)
			return new String[0];
		String[] result = new String[buckets.length];
		for (int i = 0; i < buckets.length; i++)
			result[i] = buckets[i] + S3Origin.SUFFIX;
		return result;
	}

	/** The bucket location constraint for a label of the new bucket dialog (null = US Standard). */
	static String toLocationConstraint(String location)
	{
		// Labels are matched by prefix: null, empty or "US Standard..." mean no constraint, three
		// known regions map to their codes, and any other label is passed through unchanged as the
		// constraint.
		if (location == null || location.length() == 0 || location.startsWith("US Standard"))
			return null;
		if (location.startsWith("US-West"))
			return "us-west-1";
		if (location.startsWith("EU"))
			return "EU";
		if (location.startsWith("Asia Pacific (Singapore)"))
			return "ap-southeast-1";
		return location;
	}

	private String resolve(String path)
	{
		// Empty, null and "." mean the current directory; a relative name is joined to it with one
		// slash, e.g. "docs" in "/b" becomes "/b/docs", and absolute paths are returned untouched,
		// with no ".." handling.
		if (path == null || path.length() == 0 || path.equals("."))
			return this.currentDirectory;
		if (!path.startsWith("/"))
			path = (this.currentDirectory.endsWith("/") ? this.currentDirectory : this.currentDirectory + "/") + path;
		return path;
	}

	// ---------------------------------------------------------------- setup

	public final void setSite(FtpSite site)
	{
		this.site = site;
	}

	public final FtpSite getSite()
	{
		return this.site;
	}

	public final void setTimeout(int millis)
	{
		this.timeout = millis;
	}

	public final int getTimeout()
	{
		return this.timeout;
	}

	public final void setEncoding(String encoding)
	{
		this.encoding = encoding;
	}

	public final void setStatusListener(ListingListener listener)
	{
		this.statusListener = listener;
	}

	public final void setProgressSink(ProgressSink sink)
	{
		this.progressSink = sink;
	}

	public final void updateProgressSink(ProgressSink sink, long interval)
	{
		this.progressSink = sink;
		this.progressInterval = interval;
	}

	public final void setCharset(TransferMode type)
	{
		this.charset = type;
	}

	public final void setTextMode(boolean autoAscii)
	{
		this.textMode = autoAscii;
	}

	public final void setLineEnding(String lineEnding)
	{
		this.lineEnding = lineEnding;
	}

	/**
	 * Echoes each S3 request as a "---> " line to the status listener, if there is one; nothing is
	 * sent to the server.
	 */
	private void command(String text)
	{
		if (this.statusListener != null)
			this.statusListener.reportInfo("---> " + text);
	}

	/** A refused request becomes FtpException, a failed connection SocketException. */
	private IOException lost(ServiceException e) throws FtpException
	{
		// Walks the cause chain for an I/O failure; when one exists and the exception carries no
		// HTTP response code (0 or less), the request never got an answer and a SocketException is
		// returned for the caller to throw, otherwise the server refused it and an FtpException is
		// thrown here. The S3 error message is preferred over the exception text, and returning
		// IOException lets callers write throw lost(e).
		Throwable cause = e.getCause();
		while (cause != null && !(cause instanceof IOException))
			cause = cause.getCause();
		String message = e.getErrorMessage() != null ? e.getErrorMessage() : e.getMessage();
		if (this.statusListener != null)
			this.statusListener.reportWarning(message);
		if (cause != null && e.getResponseCode() <= 0)
			return new SocketException(message);
		throw new FtpException(message);
	}

	private RestS3Service service() throws FtpException
	{
		// Every remote operation goes through here, so any call before login or after disconnect
		// fails with this FtpException.
		if (this.s3 == null)
			throw new FtpException("Not connected");
		return this.s3;
	}

	// ---------------------------------------------------------------- session

	public final void login() throws IOException, FtpException
	{
		// A blank host falls back to DEFAULT_HOST; protocol 9 selects HTTPS only, and a positive
		// port is set for that scheme alone.
		String host = this.site.getHost();
		if (host == null || host.trim().length() == 0)
			host = DEFAULT_HOST;
		host = host.trim();
		boolean https = this.site.getProtocol() == 9;
		int port = this.site.getPort();

		Jets3tProperties props = new Jets3tProperties();
		props.setProperty("s3service.s3-endpoint", host);
		props.setProperty("s3service.https-only", String.valueOf(https));
		if (port > 0)
			props.setProperty(https ? "s3service.s3-endpoint-https-port" : "s3service.s3-endpoint-http-port", String.valueOf(port));
		// virtual-host buckets only work on Amazon's own domain
		props.setProperty("s3service.disable-dns-buckets", String.valueOf(!host.toLowerCase().endsWith("amazonaws.com")));
		// Retries are capped at one, both for HTTP failures and for internal server errors, so
		// failures reach the user without long repeated attempts.
		props.setProperty("httpclient.retry-max", "1");
		if (this.timeout > 0) {
			props.setProperty("httpclient.connection-timeout-ms", String.valueOf(this.timeout));
			props.setProperty("httpclient.socket-timeout-ms", String.valueOf(this.timeout));
		}
		props.setProperty("storage-service.internal-error-retry-max", "1");

		AWSCredentials credentials = null;
		// Anonymous sites get no credentials; with host key checking on, the host key and
		// certificate file go into DevPay credentials alongside the key pair, otherwise plain
		// access-key credentials are built.
		if (!this.site.isAnonymous()) {
			if (this.site.isHostKeyCheck())
				credentials = new AWSDevPayCredentials(this.site.getUserName(), this.site.getRawPassword(),
					this.site.getHostKey(), this.site.getCertificateFile());
			else
				credentials = new AWSCredentials(this.site.getUserName(), this.site.getRawPassword());
		}
		command("LOGIN " + (https ? "https://" : "http://") + host + (port > 0 ? ":" + port : ""));
		try {
			// Listing the buckets serves as the credential check: a wrong key fails here, s3 is
			// reset to null so isConnected stays false, and the error goes through lost. Anonymous
			// sessions skip the check.
			this.s3 = new RestS3Service(credentials, AppContext.title, null, props);
			if (credentials != null)
				this.s3.listAllBuckets();
		}
		catch (ServiceException e) {
			this.s3 = null;
			throw lost(e);
		}
		// A new session always starts at the bucket list.
		this.currentDirectory = "/";
	}

	public final boolean isConnected()
	{
		return this.s3 != null;
	}

	public final boolean isAlive()
	{
		return this.s3 != null;
	}

	public final void disconnect() throws IOException, FtpException
	{
		// A failed shutdown is only logged; s3 is cleared either way, so the client counts as
		// disconnected.
		if (this.s3 != null) {
			try {
				this.s3.shutdown();
			}
			catch (ServiceException e) {
				log.warn(e);
			}
			this.s3 = null;
		}
	}

	public final void abort() throws FtpException
	{
		// Only raises the flag; the running transfer stops at its next read with an IOException.
		this.aborted = true;
	}

	/** HTTP has no connection to keep open. */
	public final void ping() throws FtpException
	{
		// Only checks that login has created a service; no request is sent.
		service();
	}

	public final void keepAlive() throws IOException, FtpException
	{
		service();
	}

	public final void sendNoop() throws IOException, FtpException
	{
		service();
	}

	public final void reset()
	{
		this.restart = false;
	}

	public final void resume() throws FtpException
	{
		this.restart = true;
	}

	public final boolean isOpen()
	{
		return this.restart;
	}

	// ---------------------------------------------------------------- commands

	public final void sendCommand(String command, String arg) throws IOException, FtpException
	{
		throw new FtpException("Commands are not supported on S3");
	}

	public final String sendRawCommand(String command) throws IOException, FtpException
	{
		throw new FtpException("Commands are not supported on S3");
	}

	public final String[] execute(String command, boolean wait) throws IOException, FtpException
	{
		throw new FtpException("Commands are not supported on S3");
	}

	public final String[] getFeatures() throws IOException, FtpException
	{
		return new String[0];
	}

	public final String printWorkingDirectory() throws SocketException, FtpException
	{
		return this.currentDirectory;
	}

	public final void changeDirectory(String dir) throws SocketException, FtpException
	{
		// Steps up when the resolved path ends in "/..": with "/b/k" as current directory, ".."
		// resolves to "/b/k/..", the last three characters are cut to "/b/k", and the directory
		// becomes its parent's canonical path, or "/" when FtpFile reports no parent. Other paths
		// are taken as given, with no check that they exist.
		String path = resolve(dir);
		if (path.endsWith("/..") || path.equals("..")) {
			FtpFile parent = (FtpFile) FtpFile.forSite(this.site, path.substring(0, path.length() - 3)).getParentFile();
			path = parent == null ? "/" : parent.getCanonicalPath();
		}
		// Keeps currentDirectory free of a trailing slash, e.g. "/b/k/" becomes "/b/k", while "/"
		// stays as it is.
		if (path.length() > 1 && path.endsWith("/"))
			path = path.substring(0, path.length() - 1);
		this.currentDirectory = path.length() == 0 ? "/" : path;
	}

	public final FtpFile[] listFiles(String dir) throws IOException, FtpException, ParseException
	{
		String path = resolve(dir);
		if (path.length() > 1 && path.endsWith("/"))
			path = path.substring(0, path.length() - 1);
		String bucket = getBucketName(path);
		List result = new ArrayList();
		try {
			// At the root the listing is the account's buckets (only for a signed-in,
			// non-anonymous site) followed by the site's mounted buckets, the TreeSet dropping
			// mounted names already listed. Type 2 is used for buckets and folders, 1 for objects.
			if (bucket == null) {
				command("LIST BUCKETS");
				TreeSet names = new TreeSet();
				if (this.site.getUserName() != null && !this.site.isAnonymous()) {
					S3Bucket[] buckets = service().listAllBuckets();
					for (int i = 0; i < buckets.length; i++) {
						names.add(buckets[i].getName());
						result.add(entry("/" + buckets[i].getName(), (short) 2, 0, buckets[i].getCreationDate()));
					}
				}
				for (Iterator it = this.site.getBuckets().keySet().iterator(); it.hasNext();) {
					String name = (String) it.next();
					if (names.add(name))
						result.add(entry("/" + name, (short) 2, 0, null));
				}
			}
			else {
				// Inside a bucket the directory's key plus "/" becomes the listing prefix, e.g.
				// "/b/docs" lists prefix "docs/", and the bucket root lists prefix "".
				String prefix = getObjectKey(path);
				prefix = prefix == null ? "" : prefix + "/";
				command("LIST /" + bucket + "/" + prefix);
				TreeSet folders = new TreeSet();
				String priorLastKey = null;
				// Pages of up to 1000 keys with "/" as delimiter are fetched until the listing is
				// complete, each page continuing after the prior last key.
				do {
					StorageObjectsChunk chunk = service().listObjectsChunked(bucket, prefix, "/", 1000, priorLastKey, true);
					StorageObject[] objects = chunk.getObjects();
					for (int i = 0; i < objects.length; i++) {
						String key = objects[i].getKey();
						// The directory's own marker object, e.g. "docs/", is not one of its
						// children.
						if (key.equals(prefix))
							continue;
						String name = key.substring(prefix.length());
						// A key ending in "/" is a subfolder marker; its name without the slash
						// enters folders, so the same subfolder reported again as a common prefix
						// is not listed twice.
						if (name.endsWith("/")) {
							name = name.substring(0, name.length() - 1);
							if (folders.add(name))
								result.add(entry(path + "/" + name, (short) 2, 0, objects[i].getLastModifiedDate()));
						}
						else {
							result.add(entry(path + "/" + name, (short) 1, objects[i].getContentLength(), objects[i].getLastModifiedDate()));
						}
					}
					// Common prefixes are the subfolders the delimiter grouped; prefix and
					// trailing slash are cut, e.g. "docs/img/" becomes "/b/docs/img" with no date,
					// and names already added from a marker are skipped.
					String[] prefixes = chunk.getCommonPrefixes();
					for (int i = 0; prefixes != null && i < prefixes.length; i++) {
						String name = prefixes[i].substring(prefix.length());
						if (name.endsWith("/"))
							name = name.substring(0, name.length() - 1);
						if (name.length() > 0 && folders.add(name))
							result.add(entry(path + "/" + name, (short) 2, 0, null));
					}
					priorLastKey = chunk.isListingComplete() ? null : chunk.getPriorLastKey();
				} while (priorLastKey != null);
			}
		}
		catch (ServiceException e) {
			throw lost(e);
		}
		return (FtpFile[]) result.toArray(new FtpFile[result.size()]);
	}

	private FtpFile entry(String path, short type, long size, Date date)
	{
		// Wraps the path in an FtpFile of this site with the given type, size and date; a null
		// date is passed on as is.
		FtpFile f = FtpFile.forSite(this.site, path);
		f.setType(type);
		f.setSize(size);
		f.setLastModified(date);
		return f;
	}

	/** At the root a bucket (with its location), else a zero-byte "key/" folder object. */
	public final void makeDirectory(String path, String location) throws IOException, FtpException
	{
		// A path with a bucket but no key creates the bucket, with toLocationConstraint turning
		// the dialog label into a region; otherwise an empty object named key plus "/" marks the
		// folder, e.g. "/b/new" writes "new/" into bucket b.
		path = resolve(path);
		String bucket = getBucketName(path);
		String key = getObjectKey(path);
		try {
			if (key == null) {
				command("CREATE BUCKET " + bucket);
				service().createBucket(bucket, toLocationConstraint(location));
			}
			else {
				command("MKDIR " + path);
				S3Object folder = new S3Object(key.endsWith("/") ? key : key + "/");
				folder.setContentLength(0);
				// The empty stream gives putObject a zero-length body to send.
				folder.setDataInputStream(new java.io.ByteArrayInputStream(new byte[0]));
				service().putObject(bucket, folder);
			}
		}
		catch (ServiceException e) {
			throw lost(e);
		}
	}

	public final void removeDirectory(String path) throws SocketException, FtpException
	{
		path = resolve(path);
		String bucket = getBucketName(path);
		String key = getObjectKey(path);
		try {
			// Deletes the bucket itself, or only the "key/" marker object; objects below the
			// prefix are not touched by this call.
			if (key == null) {
				command("DELETE BUCKET " + bucket);
				service().deleteBucket(bucket);
			}
			else {
				command("RMDIR " + path);
				service().deleteObject(bucket, key.endsWith("/") ? key : key + "/");
			}
		}
		catch (ServiceException e) {
			throw socket(e);
		}
	}

	private SocketException socket(ServiceException e) throws FtpException
	{
		// Runs lost for its reporting and its choice of exception, then rethrows the returned
		// SocketException as a new one with the same message, matching the SocketException these
		// callers declare.
		try {
			throw lost(e);
		}
		catch (IOException io) {
			return new SocketException(io.getMessage());
		}
	}

	public final void deleteFile(String path) throws SocketException, FtpException
	{
		path = resolve(path);
		command("DELETE " + path);
		try {
			// The resolved path supplies both bucket and key; no folder-marker slash is added.
			service().deleteObject(getBucketName(path), getObjectKey(path));
		}
		catch (ServiceException e) {
			throw socket(e);
		}
	}

	/** Copy and delete; a folder ("key/") without a marker object only gets the new marker. */
	public final void renameFile(String from, String to) throws IOException, FtpException
	{
		// Both paths must name objects; a trailing slash on either path marks a folder, so its key
		// gets one too, e.g. "/b/a/" to "/b/c/" moves the marker "a/" to "c/".
		from = resolve(from);
		to = resolve(to);
		String srcKey = getObjectKey(from);
		String dstKey = getObjectKey(to);
		if (srcKey == null || dstKey == null)
			throw new FtpException("Buckets can't be renamed");
		if (from.endsWith("/") && !srcKey.endsWith("/"))
			srcKey = srcKey + "/";
		if (to.endsWith("/") && !dstKey.endsWith("/"))
			dstKey = dstKey + "/";
		command("RENAME " + from + " " + to);
		try {
			// A folder whose marker does not exist (404) has nothing to copy, so only the target
			// marker is created and the objects under the old prefix stay where they are.
			if (srcKey.endsWith("/") && getDetails(getBucketName(from), srcKey) == null) {
				makeDirectory(to, null);
				return;
			}
			// Copy comes before delete, so a failed copy leaves the source in place; the false
			// flag keeps the source's metadata on the copy.
			service().copyObject(getBucketName(from), srcKey, getBucketName(to), new S3Object(dstKey), false);
			service().deleteObject(getBucketName(from), srcKey);
		}
		catch (ServiceException e) {
			throw lost(e);
		}
	}

	private StorageObject getDetails(String bucket, String key) throws ServiceException, FtpException
	{
		try {
			// Turns a 404 into null so callers can test for existence; every other service failure
			// is rethrown.
			return service().getObjectDetails(bucket, key);
		}
		catch (ServiceException e) {
			if (e.getResponseCode() == 404)
				return null;
			throw e;
		}
	}

	public final long getFileSize(String path) throws SocketException, FtpException
	{
		path = resolve(path);
		try {
			// A missing object becomes an FtpException naming the path; other failures go through
			// socket.
			StorageObject o = getDetails(getBucketName(path), getObjectKey(path));
			if (o == null)
				throw new FtpException(path + ": not found");
			return o.getContentLength();
		}
		catch (ServiceException e) {
			throw socket(e);
		}
	}

	/** Writes the date metadata (copy onto itself). */
	public final void setModifiedDate(String path, Date date) throws FtpException
	{
		path = resolve(path);
		String bucket = getBucketName(path);
		String key = getObjectKey(path);
		try {
			// S3 cannot change metadata in place, so the current details plus the ISO 8601 date
			// are copied onto the same key with metadata replacement. Any failure here becomes an
			// FtpException directly, without going through lost.
			StorageObject o = service().getObjectDetails(bucket, key);
			o.addMetadata(DATE_METADATA, ServiceUtils.formatIso8601Date(date));
			service().copyObject(bucket, key, bucket, o, true);
		}
		catch (ServiceException e) {
			throw new FtpException(e.getErrorMessage() != null ? e.getErrorMessage() : e.getMessage());
		}
	}

	/** The ACL of the object, or of the bucket when the path has no key. */
	public final AclProvider retrieve(String path) throws IOException, FtpException
	{
		// The path is used as given, not resolved against the current directory; a path without a
		// bucket has no ACL and yields null.
		String bucket = getBucketName(path);
		String key = getObjectKey(path);
		if (bucket == null)
			return null;
		command("GET ACL " + path);
		try {
			org.jets3t.service.acl.AccessControlList src = key == null ? service().getBucketAcl(bucket) : service().getObjectAcl(bucket, key);
			Acl acl = new Acl();
			if (src.getOwner() != null)
				acl.setOwner(new AclOwner(src.getOwner().getId(), src.getOwner().getDisplayName()));
			GrantAndPermission[] grants = src.getGrantAndPermissions();
			AclEntry[] entries = new AclEntry[grants.length];
			for (int i = 0; i < grants.length; i++) {
				GranteeInterface g = grants[i].getGrantee();
				Principal p;
				// Group grantees keep their URI as a GroupPrincipal; all others become
				// NamedPrincipals, canonical ones also carrying the display name. The permission
				// is matched by its name.
				if (g instanceof GroupGrantee) {
					p = new GroupPrincipal(g.getIdentifier());
				}
				else {
					NamedPrincipal np = new NamedPrincipal(g.getIdentifier());
					if (g instanceof CanonicalGrantee)
						np.setDisplayName(((CanonicalGrantee) g).getDisplayName());
					p = np;
				}
				entries[i] = new AclEntry(p, Permission.valueOf(grants[i].getPermission().toString()));
			}
			acl.setEntries(entries);
			return new AccessControlList(acl);
		}
		catch (ServiceException e) {
			throw lost(e);
		}
	}

	/** Writes an ACL; the grantee type is taken from the identifier (URI, e-mail or canonical id). */
	public final void put(String path, AclProvider permissions) throws SocketException, FtpException
	{
		// Only the AccessControlList kind that retrieve produces can be converted; other providers
		// are refused before any request.
		if (!(permissions instanceof AccessControlList))
			throw new FtpException("Permissions of this kind are not supported on S3");
		AccessControlList list = (AccessControlList) permissions;
		String bucket = getBucketName(path);
		String key = getObjectKey(path);
		command("PUT ACL " + path);
		try {
			org.jets3t.service.acl.AccessControlList acl = new org.jets3t.service.acl.AccessControlList();
			AclOwner owner = list.getAcl() == null ? null : list.getAcl().getOwner();
			// Without an owner id in the given list, the current ACL is fetched first just to
			// reuse its owner, which costs one extra request.
			if (owner == null || owner.id == null) {
				org.jets3t.service.acl.AccessControlList current = key == null ? service().getBucketAcl(bucket) : service().getObjectAcl(bucket, key);
				acl.setOwner(current.getOwner());
			}
			else {
				acl.setOwner(new S3Owner(owner.id, owner.displayName));
			}
			AclEntry[] entries = list.toEntries();
			for (int i = 0; i < entries.length; i++) {
				String id = entries[i].principal.getName();
				GranteeInterface g;
				if (id.startsWith("http://") || id.startsWith("https://"))
					g = new GroupGrantee(id);
				else if (id.indexOf('@') >= 0)
					g = new EmailAddressGrantee(id);
				else
					g = new CanonicalGrantee(id);
				acl.grantPermission(g, org.jets3t.service.acl.Permission.parsePermission(entries[i].permission.name()));
			}
			if (key == null)
				service().putBucketAcl(bucket, acl);
			else
				service().putObjectAcl(bucket, key, acl);
		}
		catch (ServiceException e) {
			throw socket(e);
		}
	}

	// ---------------------------------------------------------------- transfers

	/** Uploads a file with its time as metadata; S3 can't append, so the whole file is sent. */
	public final void store(FileEntry local, String remote, boolean append) throws IOException, FtpException
	{
		remote = resolve(remote);
		String bucket = getBucketName(remote);
		String key = getObjectKey(remote);
		// A path with no key is refused before any request is made.
		if (key == null)
			throw new FtpException("Files can't be stored outside a bucket");
		command("PUT " + remote);
		S3Object o = new S3Object(key);
		o.setContentLength(local.getLength());
		// The content type comes from the local file name, and the local time, when known, is kept
		// as DATE_METADATA.
		o.setContentType(MimeTypes.getType(local.getName2()));
		if (local.getLastModified() != null)
			o.addMetadata(DATE_METADATA, ServiceUtils.formatIso8601Date(local.getLastModified()));
		// With the site's hash verify option set, the object is stored in the REDUCED_REDUNDANCY
		// storage class.
		if (this.site.isHashVerify())
			o.setStorageClass("REDUCED_REDUNDANCY");
		// Progress counts from zero because the whole file is sent; the stream is closed in
		// finally whether the upload succeeds or fails.
		InputStream in = new ProgressInputStream(local.openInputStream(), 0);
		o.setDataInputStream(in);
		// A fresh transfer clears any earlier abort so it does not stop at its first read.
		this.aborted = false;
		try {
			service().putObject(bucket, o);
		}
		catch (ServiceException e) {
			throw lost(e);
		}
		finally {
			in.close();
			this.restart = false;
		}
	}

	/** Downloads an object, from the size of the local file on when a restart is armed. */
	public final void retrieve(String local, String remote) throws IOException, FtpException
	{
		remote = resolve(remote);
		File file = new File(local);
		// A restart only resumes when the local file exists: with 4096 bytes on disk the GET asks
		// for bytes from 4096 on, the file is opened for appending and progress starts at 4096.
		// Otherwise the download starts at 0 and overwrites the file.
		long offset = (this.restart && file.exists()) ? file.length() : 0L;
		command("GET " + remote);
		this.aborted = false;
		InputStream in = null;
		OutputStream out = null;
		try {
			StorageObject o = service().getObject(getBucketName(remote), getObjectKey(remote), null, null, null, null,
				offset > 0 ? Long.valueOf(offset) : null, null);
			in = new ProgressInputStream(o.getDataInputStream(), offset);
			out = new FileOutputStream(file, offset > 0);
			byte[] buffer = new byte[32768];
			int n;
			// Copies in 32 KiB blocks until the stream reports its end, or an abort raises an
			// IOException.
			while ((n = in.read(buffer)) > 0)
				out.write(buffer, 0, n);
		}
		catch (ServiceException e) {
			throw lost(e);
		}
		finally {
			if (in != null)
				in.close();
			if (out != null)
				out.close();
			// Streams are closed and the restart cleared even on failure, so a resume applies to
			// one download only.
			this.restart = false;
		}
	}

	/** Server side copy between two S3 sessions. */
	public final void transferTo(String src, FtpClient dest, String dst, boolean append, long offset)
		throws IOException, FtpException
	{
		// The copy request goes through this client's own service; dest is only checked for its
		// type, and append and offset are not used.
		if (!(dest instanceof S3Client))
			throw new FtpException("Server to server transfer needs two S3 sites");
		command("COPY " + src + " " + dst);
		try {
			service().copyObject(getBucketName(src), getObjectKey(src), getBucketName(dst), new S3Object(getObjectKey(dst)), false);
		}
		catch (ServiceException e) {
			throw lost(e);
		}
	}

	/** Counts the bytes for the progress sink and stops the transfer on abort. */
	private final class ProgressInputStream extends FilterInputStream
	{
		/**
		 * Bytes seen so far, starting at the resume offset so progress covers the whole file.
		 */
		private long count;
		private ThrottledUpdater updater = new ThrottledUpdater();

		ProgressInputStream(InputStream in, long offset)
		{
			super(in);
			this.count = offset;
			// The outer client's sink and interval are read once here, so a later
			// updateProgressSink call does not affect a running transfer.
			this.updater.listener = progressSink;
			this.updater.interval = progressInterval;
		}

		public int read() throws IOException
		{
			// Single-byte reads go through the block read so they are counted and honour an abort
			// too; a result of zero or less is reported as end of stream.
			byte[] b = new byte[1];
			int n = read(b, 0, 1);
			return n <= 0 ? -1 : (b[0] & 0xff);
		}

		public int read(byte[] b, int off, int len) throws IOException
		{
			// The abort check comes before each read, so a flag set elsewhere stops the transfer
			// at the next block.
			if (aborted)
				throw new IOException("Transfer aborted");
			int n = super.read(b, off, len);
			if (n > 0) {
				this.count += n;
				this.updater.update(this.count);
			} else if (n < 0 && progressSink != null) {
				progressSink.tick(this.count);
			}
			return n;
		}
	}

	// ---------------------------------------------------------------- S3 calls

	public final Bucket getBucket(String path) throws IOException, FtpException
	{
		// Without a bucket in the path there is nothing to locate; otherwise the name is paired
		// with the location S3 reports.
		String bucket = getBucketName(path);
		if (bucket == null)
			return null;
		command("GET LOCATION " + bucket);
		try {
			return new Bucket(bucket, service().getBucketLocation(bucket));
		}
		catch (ServiceException e) {
			throw lost(e);
		}
	}

	/** The head of an object with its metadata, null if there is none. */
	public final CloudObject getObject(String path) throws IOException, FtpException
	{
		// The root or a bucket has no object; a trailing slash on the path addresses the folder's
		// "key/" marker, and a 404 gives null rather than an error.
		String key = getObjectKey(path);
		if (key == null)
			return null;
		if (path.endsWith("/") && !key.endsWith("/"))
			key = key + "/";
		command("HEAD " + path);
		try {
			StorageObject o = getDetails(getBucketName(path), key);
			if (o == null)
				return null;
			CloudObject result = new CloudObject(o.getKey());
			result.size = o.getContentLength();
			result.lastModified = o.getLastModifiedDate();
			result.contentType = o.getContentType();
			for (Iterator i = o.getMetadataMap().entrySet().iterator(); i.hasNext();) {
				Map.Entry e = (Map.Entry) i.next();
				if (!(e.getValue() instanceof Map)) // JetS3t's own "__user__", "__http__"... groups
					result.metadata.put(e.getKey(), e.getValue());
			}
			return result;
		}
		catch (ServiceException e) {
			throw lost(e);
		}
	}

	/** Writes the metadata of the object (copy onto itself, REPLACE) and returns what was written. */
	public final Map getObjectMetadata(String path, CloudObject o) throws IOException, FtpException
	{
		String bucket = getBucketName(path);
		String key = getObjectKey(path);
		if (path.endsWith("/") && !key.endsWith("/"))
			key = key + "/";
		command("PUT METADATA " + path);
		// A new object holding only the given entries is copied onto the same key with
		// replacement, so metadata absent from o.metadata is dropped. Content-Type sets the
		// content type and an "x-amz-meta-" prefix is cut case-insensitively, e.g.
		// "X-Amz-Meta-Owner" becomes "Owner"; other names are added unchanged.
		S3Object target = new S3Object(key);
		for (Iterator i = o.metadata.entrySet().iterator(); i.hasNext();) {
			Map.Entry e = (Map.Entry) i.next();
			String name = (String) e.getKey();
			if (name.equalsIgnoreCase("Content-Type"))
				target.setContentType(String.valueOf(e.getValue()));
			else if (name.toLowerCase().startsWith("x-amz-meta-"))
				target.addMetadata(name.substring("x-amz-meta-".length()), String.valueOf(e.getValue()));
			else
				target.addMetadata(name, String.valueOf(e.getValue()));
		}
		try {
			service().copyObject(bucket, key, bucket, target, true);
			// The map returned is the caller's own o.metadata, not a reread of the object.
			return o.metadata;
		}
		catch (ServiceException e) {
			throw lost(e);
		}
	}

	/** The names of the account's buckets, with the mounted ones when asked. */
	public final String[] listBuckets(boolean withMounted) throws IOException, FtpException
	{
		command("LIST BUCKETS");
		// The TreeSet sorts the names and drops a mounted bucket that is also in the account.
		TreeSet names = new TreeSet();
		try {
			S3Bucket[] buckets = service().listAllBuckets();
			for (int i = 0; i < buckets.length; i++)
				names.add(buckets[i].getName());
		}
		catch (ServiceException e) {
			throw lost(e);
		}
		if (withMounted)
			names.addAll(this.site.getBuckets().keySet());
		return (String[]) names.toArray(new String[names.size()]);
	}

	public final BucketLogging getBucketLogging(String bucket) throws IOException, FtpException
	{
		command("GET LOGGING " + bucket);
		try {
			S3BucketLoggingStatus status = service().getBucketLoggingStatus(bucket);
			// No status, or logging switched off, gives a default BucketLogging.
			if (status == null || !status.isLoggingEnabled())
				return new BucketLogging();
			return new BucketLogging(status.getTargetBucketName(), status.getLogfilePrefix());
		}
		catch (ServiceException e) {
			throw lost(e);
		}
	}

	/** Sets the logging status; grantLogDelivery lets the log delivery group write to the target bucket. */
	public final void setBucketLogging(String bucket, BucketLogging status, boolean grantLogDelivery) throws IOException, FtpException
	{
		command("PUT LOGGING " + bucket);
		try {
			// A disabled status is sent as an empty logging status, and the log delivery grant is
			// only requested when logging is being enabled.
			S3BucketLoggingStatus s = status.isEnabled() ? new S3BucketLoggingStatus(status.bucket, status.prefix) : new S3BucketLoggingStatus();
			service().setBucketLoggingStatus(bucket, s, grantLogDelivery && status.isEnabled());
		}
		catch (ServiceException e) {
			throw lost(e);
		}
	}

	/** The policy document of a bucket, null if it has none. */
	public final String getBucketPolicy(String bucket) throws IOException, FtpException
	{
		command("GET POLICY " + bucket);
		try {
			return service().getBucketPolicy(bucket);
		}
		catch (ServiceException e) {
			// A 404 means the bucket has no policy rather than an error; it bypasses lost, so no
			// warning is reported.
			if (e.getResponseCode() == 404)
				return null;
			throw lost(e);
		}
	}

	public final void setBucketPolicy(String bucket, String policy) throws IOException, FtpException
	{
		command("PUT POLICY " + bucket);
		try {
			service().setBucketPolicy(bucket, policy);
		}
		catch (ServiceException e) {
			throw lost(e);
		}
	}

	public final void deleteBucketPolicy(String bucket) throws IOException, FtpException
	{
		command("DELETE POLICY " + bucket);
		try {
			service().deleteBucketPolicy(bucket);
		}
		catch (ServiceException e) {
			throw lost(e);
		}
	}

	public final void setRequesterPays(String bucket, boolean pays) throws IOException, FtpException
	{
		command("PUT REQUEST PAYMENT " + bucket);
		try {
			service().setRequesterPaysBucket(bucket, pays);
		}
		catch (ServiceException e) {
			throw lost(e);
		}
	}

	public final boolean checkRequesterPays(String bucket) throws IOException, FtpException
	{
		command("GET REQUEST PAYMENT " + bucket);
		try {
			return service().isRequesterPaysBucket(bucket);
		}
		catch (ServiceException e) {
			throw lost(e);
		}
	}

	/** A signed GET URL valid until the given date. */
	public final String signUrl(FtpFile f, Date expires) throws FtpException
	{
		// Bucket and key come from the file's canonical path; service() makes this fail when not
		// connected.
		String path = f.getCanonicalPath();
		return service().createSignedGetUrl(getBucketName(path), getObjectKey(path), expires, false);
	}

	/** The BitTorrent URL of an object. */
	public final String signUrl(FtpFile f) throws FtpException
	{
		String path = f.getCanonicalPath();
		return service().createTorrentUrl(getBucketName(path), getObjectKey(path));
	}

	// ---------------------------------------------------------------- CloudFront

	public final CloudFrontService createCloudFrontService() throws S3Exception
	{
		// CloudFront uses the site's key pair, so anonymous sites are refused; each call builds a
		// new service for the default endpoint.
		if (this.site.isAnonymous())
			throw new S3Exception("CloudFront needs the Access Key ID and Secret Access Key");
		return new CloudFrontService(CloudFrontService.getDefaultEndpoint(), this.site.getUserName(), this.site.getRawPassword());
	}

	private CloudFrontService cloudFront() throws FtpException
	{
		// Turns the S3Exception into the FtpException the callers declare.
		try {
			return createCloudFrontService();
		}
		catch (S3Exception e) {
			throw new FtpException(e.getMessage());
		}
	}

	/** The (streaming or download) distributions, of one bucket when one is given. */
	public final DistributionItem[] listDistributions(boolean streaming, String bucket) throws IOException, FtpException
	{
		command("LIST " + (streaming ? "STREAMING " : "") + "DISTRIBUTIONS");
		try {
			DistributionItem[] all = cloudFront().listDistributions(streaming);
			if (bucket == null)
				return all;
			List result = new ArrayList();
			for (int i = 0; i < all.length; i++) {
				// A distribution is kept when its origin key equals the bucket name; ones without
				// an origin are dropped.
				if (all[i].origin != null && bucket.equals(all[i].origin.key))
					result.add(all[i]);
			}
			return (DistributionItem[]) result.toArray(new DistributionItem[result.size()]);
		}
		catch (S3Exception e) {
			throw new FtpException(e.getMessage());
		}
	}

	public final DistributionItem createDistribution(boolean streaming, boolean enabled, DistributionOrigin origin,
		String[] cnames, String comment, S3LogConfig log, boolean trustedSignerSelf, String[] signers,
		String[] requiredProtocols, String defaultRootObject) throws IOException, FtpException
	{
		command("CREATE " + (streaming ? "STREAMING " : "") + "DISTRIBUTION " + origin);
		// The caller reference is built from the current time in milliseconds, giving each new
		// distribution its own value.
		DistributionConfig config = new DistributionConfig(origin, "crossftp-" + System.currentTimeMillis(), cnames, comment,
			enabled, log, trustedSignerSelf, signers, requiredProtocols, defaultRootObject);
		try {
			return cloudFront().createDistribution(streaming, config);
		}
		catch (S3Exception e) {
			throw new FtpException(e.getMessage());
		}
	}

	public final DistributionConfig getDistributionConfig(boolean streaming, String id) throws IOException, FtpException
	{
		command("GET DISTRIBUTION CONFIG " + id);
		try {
			return streaming ? cloudFront().getStreamingDistributionConfig(id) : cloudFront().getDistributionConfig(id);
		}
		catch (S3Exception e) {
			throw new FtpException(e.getMessage());
		}
	}

	/** Writes a new configuration (If-Match the ETag of the current one). */
	public final void updateDistribution(boolean streaming, String id, DistributionConfig config) throws IOException, FtpException
	{
		command("UPDATE DISTRIBUTION " + id);
		try {
			CloudFrontService cfs = cloudFront();
			// A config without an ETag takes the current configuration's, read through the same
			// service; a config that already has one keeps it.
			if (config.etag == null)
				config.etag = (streaming ? cfs.getStreamingDistributionConfig(id) : cfs.getDistributionConfig(id)).etag;
			cfs.updateDistributionConfig(streaming, id, config);
		}
		catch (S3Exception e) {
			throw new FtpException(e.getMessage());
		}
	}

	/** Refreshes status, date, domain name and configuration of a distribution. */
	public final void describeDistribution(DistributionItem d) throws IOException, FtpException
	{
		command("GET DISTRIBUTION " + d.id);
		try {
			// describe fills in the fields of d itself; nothing is returned.
			cloudFront().describe(d);
		}
		catch (S3Exception e) {
			throw new FtpException(e.getMessage());
		}
	}
}
