package unnamed;

import java.io.IOException;
import java.net.SocketException;
import java.text.ParseException;
import java.util.Date;

/**
 * A client of one remote file system, driven by <code>FtpSession</code>.
 * Implemented for FTP/FTPS (StandardFtpClient), SFTP (SftpClient), WebDAV (RemoteOps) and S3 (S3Client).
 * A dropped connection is reported as a <code>SocketException</code>, a refused command as an
 * (unchecked) <code>FtpException</code>.
 */
public interface FtpClient
{
	// setup
	public void setSite(FtpSite site);

	/**
	 * getTimeout reads back the same setting.
	 */
	public void setTimeout(int millis);

	public int getTimeout();

	/** The encoding of the control connection (file names). */
	public void setEncoding(String encoding);

	/** Receives the sent commands (reportInfo "---> CMD") and the replies; may be null. */
	public void setStatusListener(ListingListener listener);

	public void setProgressSink(ProgressSink sink);

	/**
	 * Replaces the progress sink; interval is passed on as given.
	 */
	public void updateProgressSink(ProgressSink sink, long interval);

	/** The transfer type (TYPE A or I). */
	public void setCharset(TransferMode type);

	/** When on, files with a text extension (Customizations.isAscii) go as ASCII. */
	public void setTextMode(boolean autoAscii);

	public void setLineEnding(String lineEnding);

	// session
	public void login() throws IOException, FtpException;

	public boolean isConnected();

	public boolean isAlive();

	public void disconnect() throws IOException, FtpException;

	/** Aborts the running transfer (ABOR). */
	public void abort() throws FtpException;

	public void ping() throws FtpException;

	public void keepAlive() throws IOException, FtpException;

	public void sendNoop() throws IOException, FtpException;

	/** Cancels an armed restart. */
	public void reset();

	/** Arms a restart (REST) of the next transfer at the size of the existing target. */
	public void resume() throws FtpException;

	/** True when a restart is armed. */
	public boolean isOpen();

	// commands
	public void sendCommand(String command, String arg) throws IOException, FtpException;

	/** Sends a command as typed and returns the reply text. */
	public String sendRawCommand(String command) throws IOException, FtpException;

	/** Raw LIST lines of a directory for FTP (null = current), the output of a shell command for SFTP. */
	public String[] execute(String command, boolean wait) throws IOException, FtpException;

	public String[] getFeatures() throws IOException, FtpException;

	public String printWorkingDirectory() throws SocketException, FtpException;

	public void changeDirectory(String dir) throws SocketException, FtpException;

	/** Lists a directory (null = the current one). */
	public FtpFile[] listFiles(String dir) throws IOException, FtpException, ParseException;

	/** Creates a directory; <code>location</code> is the bucket location on S3, else null. */
	public void makeDirectory(String path, String location) throws IOException, FtpException;

	public void removeDirectory(String path) throws SocketException, FtpException;

	public void deleteFile(String path) throws SocketException, FtpException;

	public void renameFile(String from, String to) throws IOException, FtpException;

	public long getFileSize(String path) throws SocketException, FtpException;

	public void setModifiedDate(String path, Date date) throws FtpException;

	/** The permissions (or ACL) of a file. */
	public AclProvider retrieve(String path) throws IOException, FtpException;

	/**
	 * Writes permissions, as read by retrieve(String), back to a path.
	 */
	public void put(String path, AclProvider permissions) throws SocketException, FtpException;

	// transfers
	/** Uploads a local file, appending (or resuming at an armed restart) when asked. */
	public void store(FileEntry local, String remote, boolean append) throws IOException, FtpException;

	/** Downloads a remote file to a local path, resuming at an armed restart. */
	public void retrieve(String local, String remote) throws IOException, FtpException;

	/** Server to server copy (FXP) of <code>src</code> to <code>dst</code> on <code>dest</code>. */
	public void transferTo(String src, FtpClient dest, String dst, boolean append, long offset)
		throws IOException, FtpException;
}
