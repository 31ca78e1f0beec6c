/*
 * Pools connections to remote sites by site id and wraps each one with activity tracking, so
 * panels borrow a session, run operations through it and give it back. getSession and openSession
 * check a session out by locking it, trim the site's list to its connection limit and create a new
 * session when there is room; releaseSession takes it out of the pool and disconnects it. Each
 * operation first calls ensureConnected, which connects lazily and marks real activity, and then
 * calls updateIdleTime in a finally block, so the idle timestamps move on success and failure
 * alike. cleanupIdleSessions reads those timestamps to send anti-idle commands, to disconnect
 * sessions idle too long and to show idle counts in both file panels. The session's composite
 * logger is handed to the client in connect and passes status messages on to the owner panel's
 * logger and any other attached listeners.
 */
package unnamed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

public class FtpSession
{
  private static Log log = LogFactory.getLog(FtpSession.class);

  /**
   * Maps a site id string to a synchronized list of that site's sessions. Every lookup or change
   * of these lists happens inside synchronized (sessionPool), which also keeps the scan in
   * cleanupIdleSessions from running at the same time as getSession or releaseSession.
   */
  private static Map sessionPool = null;

  /**
   * Checkout flag, true while a caller holds the session. lock() and unlock() flip it under the
   * instance monitor, and getSession, the trimming loop and the anti-idle scan act only on
   * sessions they can lock.
   */
  private boolean locked = false;
  /**
   * Milliseconds of the last updateIdleTime call. It is -1 before first use and becomes -1 again
   * after a disconnect, and cleanupIdleSessions skips any session whose value isn't positive.
   */
  private long lastUsedTime = -1;
  /**
   * Start of the current idle stretch in milliseconds, or -1 when unknown. Only real activity
   * moves it forward (see updateIdleTime), so anti-idle commands don't restart the disconnect
   * timer.
   */
  private long idleSince = -1;

  /**
   * Panel whose logger receives this session's status messages; it is null while the session sits
   * unused in the pool.
   */
  private FileBrowserPanel ownerPanel = null;

  /**
   * File the session was opened for. Its site field supplies the connection settings, and
   * openSession replaces it on each checkout.
   */
  private FtpFile site = null;

  private FtpClient client = null;
  /**
   * Passes each report on to every attached listener. The client gets this same object in connect,
   * so adding or removing listeners here changes where client messages go without touching the
   * client.
   */
  private CompositeLogger statusListener;
  /**
   * Kept so that a client created later in connect receives a sink that was chosen before
   * connecting.
   */
  private ProgressSink progressListener = null;
  /**
   * Server directory as last read with PWD. An empty string means unknown, and setConnected(false)
   * restores that value.
   */
  private String currentDirectory = "";

  /**
   * Activity marker: ensureConnected sets it and updateIdleTime clears it, so true means a real
   * operation has run since the last timestamp update.
   */
  private boolean keepAlive = false;
  /**
   * The session's own view of the link: connect sets it before login, and setConnected(false)
   * clears it after socket or login failures.
   */
  private boolean connected = false;

  /**
   * Listener that records the last command message. The anti-idle path attaches it only around its
   * own command, and printWorkingDirectory reads it.
   */
  private StatusMessage lastCommand = new StatusMessage();

  public final synchronized void setKeepAlive(boolean ka)
  {
    keepAlive = ka;
  }

  public final void setCurrentDirectory(String dir)
  {
    currentDirectory = dir;
  }

  public final String getCurrentDirectory()
  {
    return currentDirectory;
  }

  /**
   * Scans every pooled session once. Sessions that are unlocked, connected, not in the middle of
   * an operation and used at least once are disconnected when idle past the stop interval, or sent
   * an anti-idle command when silent past the anti-idle interval. Counts and flags are kept only
   * for the sites that the left and right panels show in remote mode, and they end up in those
   * panels' status text.
   */
  public static void cleanupIdleSessions()
  {
    String currentDir = null, currentDir2 = null;
    int localIdles = 0;
    int remoteIdles = 0;
    int localAR = 0;
    int remoteAR = 0;
    int localDC = 0;
    int remoteDC = 0;

    // Each panel's current item gives the site id whose sessions feed that panel's counters. A
    // panel that isn't in remote mode leaves its id null, so key.equals never matches it.
    FilePanel localPanel = (FilePanel) AppContext.getInstance().getLeftPanel();
    FilePanel remotePanel = (FilePanel) AppContext.getInstance().getRightPanel();
    FileSystemHandle fsh = null;
    if ((localPanel != null) && (localPanel.isRemoteMode()) && ((fsh = localPanel.getCurrentItem()) != null)) {
      currentDir = fsh.getSiteId();
    }
    if ((remotePanel != null) && (remotePanel.isRemoteMode()) && ((fsh = remotePanel.getCurrentItem()) != null)) {
      currentDir2 = fsh.getSiteId();
    }

    // One timestamp serves the whole scan, so every session is measured against the same moment.
    long currentTime = System.currentTimeMillis();

    // Holding the pool lock for the whole scan stops getSession and releaseSession from changing
    // the lists while they are walked.
    synchronized (sessionPool)
    {
      Set keys = sessionPool.keySet();
      for (String key : (Set<String>) keys)
      {
        List sessions;
        if ((sessions = (List) sessionPool.get(key)) != null)
        {
          for (int sessIdx = 0; sessIdx < sessions.size(); sessIdx++)
          {
            FtpSession session = (FtpSession) sessions.get(sessIdx);
            // keepAlive true means an operation is running now (ensureConnected set it and no
            // updateIdleTime has cleared it yet), so such sessions are left alone, and so are
            // locked ones.
            if ((!session.locked) && (session.connected) && (!session.keepAlive) && (session.lastUsedTime > 0L))
            {
              // Seconds since last use. A session used less than a second ago is neither counted
              // nor checked against the stop interval.
              double idleTime = (currentTime - session.lastUsedTime) / 1000.0D;

              if (idleTime >= 1.0D)
              {
                // The stop interval is in minutes and is measured from idleSince, not from
                // lastUsedTime. For example, an interval of 30 means 30*60*1000 = 1,800,000 ms
                // without real activity, however many anti-idle commands were sent in that time.
                if ((currentTime - session.idleSince > GlobalOption.getInstance().getAntiIdleStopInterval() * 60L * 1000L) && (GlobalOption.getInstance().isAntiIdleStop()))
                {
                  // Disconnects on a new thread so the scan, which holds the pool lock, doesn't
                  // wait on the network. The continue skips the anti-idle step for this session.
                  disconnectInBackground(session, false);
                  if (key.equals(currentDir))
                    localDC = 1;
                  if (key.equals(currentDir2))
                    remoteDC = 1;
                  continue;
                }

                // Idle sessions are counted per panel by site id, so both panels count the same
                // session when they show the same site.
                if (key.equals(currentDir))
                  localIdles++;
                if (key.equals(currentDir2)) {
                  remoteIdles++;
                }
              }
              // The anti-idle interval is in seconds and is measured from lastUsedTime, which each
              // anti-idle command refreshes. For example, 60 gives at most about one command a
              // minute for each idle session.
              if ((session.idleSince >= 0L) && (currentTime - session.lastUsedTime > GlobalOption.getInstance().getAntiIdleInterval() * 1000L) && (GlobalOption.getInstance().isAntiIdleSend()))
              {
                if (key.equals(currentDir))
                  localAR = 1;
                if (key.equals(currentDir2))
                  remoteAR = 1;
                // A failed lock means a caller checked the session out after the test above, so
                // the session is skipped.
                if (!session.lock())
                  continue;
                // Loggers are attached only for the length of the command, so its traffic shows in
                // the panel and lastCommand can see it; the finally block detaches both.
                if (session.ownerPanel != null)
                  session.addStatusListener(AppContext.getInstance().getLogger(session.ownerPanel));
                session.addStatusListener(session.lastCommand);

                session.ensureConnected();
                // ensureConnected has just set keepAlive. Clearing it at once makes the closing
                // updateIdleTime keep idleSince as it was, so this command doesn't count as real
                // use.
                session.setKeepAlive(false);
                try
                {
                  int mode = GlobalOption.getInstance().getAntiIdleCommand();
                  // mode 4 picks one of the other modes at random
                  if (mode == 4)
                    mode = (int) Math.round(Math.random() * 3.0D);
                  // Math.round(random*3) gives 0 to 3, with 1 and 2 twice as likely as 0 and 3:
                  // only values below 0.5 round to 0, and only values from 2.5 up round to 3.
                  switch (mode)
                  {
                  case 0:
                    session.client.sendNoop();
                    break;

                  case 1:
                    session.client.printWorkingDirectory();
                    break;

                  case 2:
                    try
                    {
                      // Lists the current directory. The result is thrown away; only the traffic
                      // matters.
                      session.client.listFiles(null);
                    }
                    catch (ParseException pe)
                    {
                      log.error(pe.getMessage());
                    }
                    break;

                  case 3:
                    session.client.changeDirectory(".");
                    break;

                  default:
                    session.client.sendNoop();
                  }

                }
                catch (FtpException fe)
                {
                  log.error(fe);
                }
                catch (SocketException se)
                {
                  // Only a socket-level failure marks the session disconnected; after other
                  // failures the session stays for the next scan.
                  session.setConnected(false);
                  log.error(se);
                }
                catch (IOException ie)
                {
                  log.error(ie);
                }
                finally
                {
                  if (session.ownerPanel != null) {
                    // addPanelListener removes the owner panel's logger that was attached above.
                    session.addPanelListener(session.ownerPanel);
                  }

                  session.removeStatusListener(session.lastCommand);
                  // Clearing the message stops printWorkingDirectory from answering from its cache
                  // because of this anti-idle command.
                  session.lastCommand.message = "";
                  session.unlock();

                  // Sets lastUsedTime, so the next anti-idle command waits a full interval again.
                  session.updateIdleTime(System.currentTimeMillis());
                }
              }
            }
          }
        }
      }
      // Builds text such as "[2 Idles Anti Idle]" (words shown untranslated) from the counts and
      // flags. A panel that isn't in remote mode gets its normal status label back instead.
      if (localPanel != null) {
        if (localPanel.isRemoteMode())
        {
          String status = "[" + localIdles + " " + StringUtil.tran("Idles") + " ";
          if (localAR != 0)
            status = status + StringUtil.tran("Anti Idle");
          if (localDC != 0)
            status = status + StringUtil.tran("Disconnect");
          localPanel.setStatusText(status + "]");
        }
        else {
          localPanel.updateStatusLabel((FileSystemHandle)null);
        }
      }
      if (remotePanel != null) {
        if (remotePanel.isRemoteMode())
        {
          String status = "[" + remoteIdles + " " + StringUtil.tran("Idles") + " ";
          if (remoteAR != 0)
            status = status + StringUtil.tran("Anti Idle");
          if (remoteDC != 0)
            status = status + StringUtil.tran("Disconnect");
          remotePanel.setStatusText(status + "]");
        }
        else {
          remotePanel.updateStatusLabel((FileSystemHandle)null);
        }
      }
    }
  }

  /**
   * A negative time marks a disconnect: idleSince becomes -1 and lastUsedTime takes the negative
   * value, which keeps the session out of idle scans. Otherwise idleSince restarts only when it is
   * unset or when keepAlive shows real activity, lastUsedTime always takes the new time, and
   * keepAlive is cleared. Example: an operation at t=1000 after ensureConnected sets idleSince to
   * 1000; an anti-idle command at t=61000 with keepAlive false leaves idleSince at 1000 and sets
   * lastUsedTime to 61000.
   */
  private void updateIdleTime(long current)
  {
    if (current < 0L)
      idleSince = -1L;
    else if ((idleSince < 0L) || (keepAlive)) {
      idleSince = current;
    }
    lastUsedTime = current;
    setKeepAlive(false);
  }

  public final boolean isConnected()
  {
    return connected;
  }
  /**
   * Created once when the class loads. The map is synchronized, but steps that span several calls
   * still lock on it.
   */
  static
  {
    sessionPool = Collections.synchronizedMap(new Hashtable());
  }

  /**
   * Only getSession calls this, under the pool lock, and it locks each new session before handing
   * it out. No connection is made until the first ensureConnected.
   */
  private FtpSession(FtpFile siteParam, BrowserTab panel)
  {
    // The composite has to exist before setOwnerPanel, which adds the panel's logger to it.
    statusListener = new CompositeLogger();
    if (siteParam == null)
      log.error("error create the FTPSesion, file is null.");
    if (siteParam.site == null)
      log.error("error create the FTPSesion, file site is null.");
    site = siteParam;
    setOwnerPanel(panel);
  }

  /**
   * Attaches one more receiver for client status messages through the shared composite.
   */
  public final void addStatusListener(ListingListener l)
  {
    ((CompositeLogger) statusListener).addListener(l);
  }

  public final void removeStatusListener(ListingListener l)
  {
    ((CompositeLogger) statusListener).removeListener(l);
  }

  /**
   * Removes the logger that AppContext supplies for the given panel from the composite.
   * setOwnerPanel(null) and the anti-idle cleanup use it to detach a panel.
   */
  public final void addPanelListener(BrowserTab l)
  {
    ((CompositeLogger) statusListener).removeListener(AppContext.getInstance().getLogger(l));
  }

  public final ListingListener getStatusListener()
  {
    return statusListener;
  }

  /**
   * The sink is stored even when there is no client, so connect can hand it over later. When a
   * client exists, the sink and hint are passed on at once.
   */
  public final void setProgressListener(ProgressSink l, long hint)
  {
    progressListener = l;
    if (client != null)
      client.updateProgressSink(l, hint);
  }

  /**
   * Does nothing unless keepAlive is set, that is, unless a real operation has run since the last
   * timestamp update. ensureConnected sets the flag again and may connect, and only a socket error
   * changes the connected state.
   */
  public final void sendKeepAlive()
  {
    if (keepAlive) {
      ensureConnected();
      if (connected) {
        try {
          client.keepAlive();
        }
        catch (SocketException e)
        {
          setConnected(false);
          log.warn(e);
        }
        catch (IOException e)
        {
          log.warn(e);
        }
        catch (FtpException e)
        {
          log.warn(e);
        }
      }
      updateIdleTime(System.currentTimeMillis());
    }
  }

  /**
   * Runs one command through the client. A socket error also marks the session disconnected, and
   * every failure is logged and rethrown unchanged through sneakyThrow, so callers see checked
   * exceptions that this method doesn't declare.
   */
  public final void sendCommand(String command, String arg)
  {
    try {
      ensureConnected();
      try
      {
        client.sendCommand(command, arg);
      }
      catch (SocketException e)
      {
        setConnected(false);
        log.warn(e);
        throw e;
      }
      catch (IOException e)
      {
        log.warn(e);
        throw e;
      }
      catch (FtpException e)
      {
        log.warn(e);
        throw e;
      }
      finally
      {
        // Runs on success and on failure, so the idle clock records this attempt either way.
        updateIdleTime(System.currentTimeMillis());
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * For standard FTP, lists the parent directory, turns the permission string of each directory
   * entry into PosixPermissions and caches all of them. Only the entry equal to file is returned,
   * so a file that isn't a listed directory gives null. Clients that aren't RemoteOps query the
   * path directly, and RemoteOps gets null.
   */
  public final AclProvider retrievePermissions(FtpFile file)
  {
    try {
      ensureConnected();
      AclProvider dc = null;
      try {
        FileEntry parent = null;
        if ((client instanceof StandardFtpClient))
        {
          if ((parent = file.getParentFile()) != null)
          {
            // Goes through this session's listFiles, so the listing also updates the owner panel
            // and the listing cache.
            FileEntry[] arr = listFiles((FtpFile)parent, false, false);
            if (arr != null)
            {
              for (int i = 0; i < arr.length; i++)
              {
                if ((!arr[i].isDirectory()) || (arr[i].getPermissions() == null))
                  continue;
                PosixPermissions p = new PosixPermissions(arr[i].getPermissions());
                DirectoryCache.getInstance().put(arr[i], p);
                if (arr[i].equals(file)) {
                  dc = p;
                }
              }
              return dc;
            }
            // A null listing counts as a failure, while an empty one ends in a null return.
            throw new FtpException("Error: Failed to retrieve the permission");
          }
          return null;
        }

        if (!(client instanceof RemoteOps))
        {
          String path = file.getCanonicalPath();
          // On S3 sites a directory path gets the separator appended before the query; for
          // example, /bucket/dir becomes /bucket/dir/ when the separator is "/".
          if ((((FtpSite)file.getSite()).isS3()) && (file.isDirectory())) {
            path = path + file.getSeparator();
          }
          dc = client.retrieve(path);
          if (file.isDirectory())
            DirectoryCache.getInstance().put(file, dc);
          return dc;
        }
      }
      catch (IOException e) {
        log.warn(e);
        throw e;
      }
      catch (FtpException e)
      {
        log.warn(e);
        throw e;
      } finally {
        updateIdleTime(System.currentTimeMillis());
      }
      return null;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Returns null when the client isn't S3 or when the call fails. Errors are only logged here,
   * whereas getObject rethrows them.
   */
  public final Bucket getBucket(String path)
  {
    ensureConnected();
    Bucket bt = null;
    if ((client instanceof S3Client))
      try {
        return ((S3Client)client).getBucket(path);
      }
      catch (IOException e)
      {
        log.warn(e);
      }
      catch (FtpException e)
      {
        log.warn(e);
      }
      finally {
        updateIdleTime(System.currentTimeMillis());
      }
    return bt;
  }

  /**
   * Returns null for clients other than S3. S3 failures are logged and rethrown.
   */
  public final CloudObject getObject(String path) {
    try {
      ensureConnected();
      CloudObject o = null;
      if ((client instanceof S3Client))
        try
        {
          o = ((S3Client)client).getObject(path);
        }
        catch (IOException e)
        {
          log.warn(e);
          throw e;
        }
        catch (FtpException e)
        {
          log.warn(e);
          throw e;
        }
        finally
        {
          updateIdleTime(System.currentTimeMillis());
        }
      return o;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Looks for the original file date under two metadata keys, in this order, and parses the first
   * one present. Any failure, including one thrown by getObject, ends in null.
   */
  public final Date getLastModified(String path, CloudObject fsh)
  {
    Date result = null;
    try {
      CloudObject obj = getObject(path);
      if (obj != null) {
        String date = (String)obj.attribute("jets3t-original-file-date-iso8601");
        if (date == null) {
          date = (String)obj.attribute("crossftp-original-file-data-iso8601");
        }
        if (date != null) {
          try {
            result = new Date(DateParser.parse(date).getTime());
          } catch (Exception e) {
            log.error("Failed to retrieve Last Modified date for object:" + obj.getKey());
          }
        }
      }
    } catch (Exception localException) {
    }
    finally {
      updateIdleTime(System.currentTimeMillis());
    }
    return result;
  }

  /**
   * Null for clients other than S3 and on failure, which is only logged.
   */
  public final Map getObjectMetadata(String path, CloudObject fsh)
  {
    ensureConnected();
    Map o = null;
    if ((client instanceof S3Client))
      try
      {
        return ((S3Client)client).getObjectMetadata(path, fsh);
      }
      catch (IOException e)
      {
        log.warn(e);
      }
      catch (FtpException e)
      {
        log.warn(e);
      }
      finally
      {
        updateIdleTime(System.currentTimeMillis());
      }
    return o;
  }

  /**
   * For the standard FTP client, sends the XMD5, XSHA1 or XCRC raw command and keeps the text
   * after the reply's last space; for example, a reply "250 0A1B" gives "0A1B". An unknown
   * algorithm name or another client type gives null, and on an I/O or FTP error the exception
   * message is returned in place of the hash.
   */
  public final String getFileHash(String algorithm, FileEntry file)
  {
    ensureConnected();
    String hash = null;
    if ((client instanceof StandardFtpClient))
      try
      {
        if ("MD5".equals(algorithm)) {
          String ret = client.sendRawCommand("XMD5 " + file.getCanonicalPath());
          hash = ret.substring(ret.lastIndexOf(" ") + 1);
        } else if ("SHA-1".equals(algorithm)) {
          String ret = client.sendRawCommand("XSHA1 " + file.getCanonicalPath());
          hash = ret.substring(ret.lastIndexOf(" ") + 1);
        } else if ("CRC32".equals(algorithm)) {
          String ret = client.sendRawCommand("XCRC " + file.getCanonicalPath());
          hash = ret.substring(ret.lastIndexOf(" ") + 1);
        }
      }
      catch (IOException e)
      {
        hash = e.getMessage();
      }
      catch (FtpException e) {
        hash = e.getMessage();
      }
    return hash;
  }

  /**
   * Unlike sendCommand, a socket error here leaves the connected state alone. Errors are logged
   * and rethrown.
   */
  public final void sendRawCommand(String command) throws IOException {
    try {
      ensureConnected();
      try {
        client.sendRawCommand(command);
      } catch (IOException e) {
        log.warn(e);
        throw e;
      }
      catch (FtpException e)
      {
        log.warn(e);
        throw e;
      } finally {
        updateIdleTime(System.currentTimeMillis());
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Moves file1 from this session's server straight to session2's through the client's transferTo.
   * Both sessions are connected first and both get the same finish time, but only this session is
   * marked disconnected on a socket error.
   */
  public final void transferBetweenSessions(String file1, FtpSession session2, String file2, boolean im, long appendOffset)
  {
    try {
      ensureConnected();
      session2.ensureConnected();
      try {
        client.transferTo(file1, session2.client, file2, im, appendOffset);
      }
      catch (SocketException e)
      {
        setConnected(false);
        log.warn(e);
        throw e;
      }
      catch (IOException e)
      {
        log.warn(e);
        throw e;
      }
      catch (FtpException e)
      {
        log.warn(e);
        throw e;
      } finally {
        long time = System.currentTimeMillis();
        updateIdleTime(time);
        session2.updateIdleTime(time);
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Uploads tempFile under newName, appending when asked. Socket errors mark the session
   * disconnected, and all errors are logged and rethrown.
   */
  public final void storeFile(FileEntry tempFile, String newName, boolean append)
  {
    try {
      ensureConnected();
      try {
        client.store(tempFile, newName, append);
      } catch (SocketException e) {
        setConnected(false);
        log.warn(e);
        throw e;
      }
      catch (IOException e)
      {
        log.warn(e);
        throw e;
      }
      catch (FtpException e)
      {
        log.warn(e);
        throw e;
      } finally {
        updateIdleTime(System.currentTimeMillis());
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Works like storeFile in the download direction, passing localPath and then remotePath to the
   * client.
   */
  public final void retrieveFile(String localPath, String remotePath)
  {
    try {
      ensureConnected();
      try {
        client.retrieve(localPath, remotePath);
      } catch (SocketException e) {
        setConnected(false);
        log.warn(e);
        throw e;
      }
      catch (IOException e)
      {
        log.warn(e);
        throw e;
      }
      catch (FtpException e)
      {
        log.warn(e);
        throw e;
      } finally {
        updateIdleTime(System.currentTimeMillis());
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Doesn't connect: with no client there is nothing to abort, and an FTP error from the abort is
   * only logged.
   */
  public final void abortTransfer()
  {
    if (client != null) {
      try {
        client.abort();
      } catch (FtpException e) {
        log.warn(e);
      }
    }
  }

  /** True when a restart (REST) is already armed for the next transfer. */
  public final boolean isRestartDisabled()
  {
    return client.isOpen();
  }

  /** Arms a restart of the next transfer; false when the server refuses REST. */
  public final boolean canRestart()
  {
    // When the client refuses, the message is reported at debug level, and reset() clears the
    // client's state before false is returned.
    try {
      client.resume();
      return true;
    } catch (FtpException e) {
      if (statusListener != null)
        statusListener.reportDebug(e.getMessage());
      client.reset();
      return false;
    }
  }

  /**
   * Synchronized test-and-set, so only one caller gets true for an unlocked session. This is how
   * getSession and the anti-idle scan claim a session.
   */
  private synchronized boolean lock()
  {
    if (!locked) {
      locked = true;
      return true;
    }
    return false;
  }

  /**
   * Clears the owner panel first, which detaches its logger, so a pooled session reports to no
   * panel until its next checkout.
   */
  public final synchronized void unlock()
  {
    if (locked) {
      setOwnerPanel((BrowserTab)null);
      locked = false;
    } else {
      log.error("FtpSession.unlock session was not locked, current session: " + site.toString());
    }
  }

  public final boolean isLocked()
  {
    return locked;
  }

  /**
   * Works under the pool lock. It creates the site's list on first use, trims a list that is over
   * the site's connection limit by disconnecting sessions it can lock, then hands out the first
   * unlocked session within the limit, or a new one if there is room. Returns null when every
   * allowed session is busy, or when the file has no site or the site id is "-1".
   */
  public static FtpSession getSession(FtpFile file, BrowserTab panel)
  {
    if ((file == null) || (file.site == null) || (file.site.getSiteId().equals("-1")))
    {
      ErrorLog.log("getSession error: site file is null.");
      return null;
    }
    FtpSession session = null;

    synchronized (sessionPool) {
      List currentSessions = (List)sessionPool.get(file.site.getSiteId());
      FtpSite site = (FtpSite)file.site;
      if (currentSessions == null)
      {
        // The limit only sets the list's starting capacity; the list can still grow, and the
        // checks below enforce the limit.
        int size = site.getEffectiveMaxConnections();
        currentSessions = Collections.synchronizedList(new ArrayList(size));
        sessionPool.put(file.site.getSiteId(), currentSessions);
      }

      if (currentSessions.size() >= site.getEffectiveMaxConnections())
      {
        int k = 0;
        // Only sessions the loop can lock are removed, so busy ones stay. Example: limit 2 and
        // list [A, B busy, C, D] removes A and C and leaves [B, D]. The k-- keeps k on the same
        // slot after a removal shifts the next session into it.
        while ((k < currentSessions.size()) && (currentSessions.size() > site.getEffectiveMaxConnections()))
        {
          session = (FtpSession)currentSessions.get(k);

          if (session.lock())
          {
            disconnectInBackground(session, false);
            currentSessions.remove(k);
            k--;
          }
          k++;
        }
      }

      // Only the first limit entries are scanned, so a session beyond the limit is never handed
      // out.
      for (int i = 0; (i < currentSessions.size()) && (i < site.getEffectiveMaxConnections()); i++)
      {
        session = (FtpSession)currentSessions.get(i);

        if (session.lock())
        {
          // The returned session stays locked until unlock or releaseSession.
          session.setOwnerPanel(panel);
          return session;
        }
      }

      if (currentSessions.size() < site.getEffectiveMaxConnections()) {
        // A new session is locked before it appears in the list, and it has no client until its
        // first ensureConnected.
        session = new FtpSession(file, panel);
        session.lock();
        currentSessions.add(session);
        return session;
      }

      return null;
    }
  }

  /**
   * Takes the session out of the pool first, so no later getSession can hand it out. If still
   * connected, it caps the timeout at 10000 ms (0 counts as over the cap) before one last
   * keep-alive, then disconnects the client and clears every listener. A session that isn't found
   * in its list is only logged.
   */
  public static void releaseSession(FtpSession session)
  {
    if (session != null) {
      synchronized (sessionPool) {
        List currentSessions = (List)sessionPool.get(session.site.getSite().getSiteId());
        boolean removed = currentSessions.remove(session);
        if (!removed) {
          ErrorLog.log("Failed to remove the session.");
        }
      }
      if (session.connected) {
        if ((session.getTimeout() == 0) || (session.getTimeout() > 10000)) {
          try {
            session.setTimeout(10000);
          } catch (IOException e) {
            log.warn(e);
          }
        }
        // sendKeepAlive sends nothing unless an operation ran since the last timestamp update.
        session.sendKeepAlive();
      }

      if (session.client == null) {
        log.warn("FTP Client is null in the disconnect()!");
      } else {
        if (session.client.isConnected()) { try {
            session.client.disconnect();
            if (session.statusListener != null)
              session.statusListener.reportDebug(StringUtil.tran("Disconnected"));
          }
          catch (FtpException e) {
            if (session.statusListener != null)
              session.statusListener.reportWarning(e.getMessage());
            log.error(e);
          }
          catch (IOException ie) {
            if (session.statusListener != null)
              session.statusListener.reportWarning(ie.getMessage());
            log.error(ie);
          }

        }

        // This unlock also clears the owner panel. It is reached only when a client exists.
        if (session.locked) {
          session.unlock();
        }
        session.setConnected(false);
      }
      session.setOwnerPanel((BrowserTab)null);

      ((CompositeLogger)session.statusListener).clearListeners();

      session.statusListener.clearListeners();
      if (session.client != null)
        session.client.setStatusListener(null);
    }
    else {
      log.error("garbaged session is null!");
    }
  }

  /**
   * Starts a new SessionThread for the session on every call and passes the sync flag on. The
   * caller doesn't wait for the thread.
   */
  public static void disconnectInBackground(FtpSession session, boolean sync)
  {
    AppContext.getInstance();
    SessionThread thread = new SessionThread(session, sync);
    thread.start();
  }

  /**
   * Checks a session out with getSession and points it at source, because a pooled session may
   * have been opened for another file of the same site. A null from getSession means the site's
   * login limit is reached, and the panel's logger gets a warning that names the setting to raise.
   */
  public static FtpSession openSession(FtpFile source, BrowserTab panel)
  {
    if ((source == null) || (source.site == null))
    {
      ErrorLog.log("getSession error: site file is null.");
      return null;
    }

    FtpSession session = getSession(source, panel);
    if (session != null)
    {
      session.site = source;
      return session;
    }

    AppContext.getInstance().getLogger(panel).reportWarning("Please increase Max Logins to allow more connections (" + StringUtil.tran("Sites") + " -> " + StringUtil.tran("Site Manager") + " -> " + StringUtil.tran("Options") + " -> " + StringUtil.tran("Max Logins") + ")");

    return null;
  }

  /**
   * null detaches the current panel's logger. A FileBrowserPanel becomes the owner and gets its
   * logger attached, while any other tab type is logged and leaves the owner unchanged. Setting a
   * new panel doesn't detach an earlier one, which is why unlock clears the owner first.
   */
  public final void setOwnerPanel(BrowserTab panel)
  {
    if (panel == null) {
      if (ownerPanel != null) {
        addPanelListener(ownerPanel);
      }
      ownerPanel = null;
    }
    else if ((panel instanceof FileBrowserPanel)) {
      ownerPanel = ((FileBrowserPanel)panel);
      addStatusListener(AppContext.getInstance().getLogger(ownerPanel));
    } else {
      ErrorLog.log("setOnwerPanel: owner panel is not a RemoteDirectoryPanel");
    }
  }

  /**
   * Joins the reply lines, each followed by the platform line separator; for example, ["a", "b"]
   * becomes "a\nb\n" on Unix. Failures are rethrown unchanged, and the idle time is updated either
   * way.
   */
  public final String executeCommand(String command, boolean wait)
  {
    try {
      ensureConnected();
      String[] response = client.execute(command, wait);
      StringBuffer ret = new StringBuffer();
      String lineSep = System.getProperty("line.separator");
      for (int i = 0; i < response.length; i++) {
        ret.append(response[i]);
        ret.append(lineSep);
      }
      return ret.toString();
    } catch (Throwable t) {
      throw sneakyThrow(t);
    } finally {
      updateIdleTime(System.currentTimeMillis());
    }
  }

  /**
   * Copies the parent directory's permissions onto file, using the cached ACL when present and
   * fetching it with retrievePermissions otherwise. Returns false for a null file, for a file
   * without a parent, when the parent is an S3 site's root path, or when no permissions are found.
   */
  public final boolean applyParentPermissions(FtpFile file) throws SocketException, FtpException
  {
    if (file == null) {
      return false;
    }
    FtpFile p = (FtpFile)file.getParentFile();

    if (p == null) {
      return false;
    }
    // An S3 parent equal to the site's root path is skipped, so items directly under the root
    // inherit nothing.
    if ((((FtpSite)p.getSite()).isS3()) && (p.getSite().getRootPath().equals(p.getCanonicalPath()))) {
      return false;
    }
    AclProvider dc = DirectoryCache.getInstance().get(p);
    if (dc == null) {
      dc = retrievePermissions(p);
    }
    if (dc == null)
    {
      return false;
    }
    putPermissions(file, dc);
    return true;
  }

  /**
   * Reads sourceFile's permissions through the source session, from the cache when present, and
   * writes them onto dest through this session. A source that isn't an FtpFile, or missing
   * permissions, gives false; a null source session throws.
   */
  public final boolean copyFromSession(FtpFile dest, FtpSession source, FileEntry sourceFile)
    throws SocketException, FtpException
  {
    if ((dest == null) || (sourceFile == null)) {
      return false;
    }
    AclProvider dc = null;
    if (source == null) {
      throw new FtpException("Source Session is null.");
    }
    if ((sourceFile instanceof FtpFile)) {
      if ((dc = DirectoryCache.getInstance().get(sourceFile)) == null) {
        dc = source.retrievePermissions((FtpFile)sourceFile);
      }
      if (dc == null) {
        return false;
      }

      putPermissions(dest, dc);
      return true;
    }
    return false;
  }

  /**
   * Creates the directory, then applies the site's permission inheritance: mode 2 copies from the
   * new directory's parent, and mode 3 copies from helper.file through helper.owner when helper,
   * file and owner are all set. FTP errors are reported and give false, and socket errors also
   * mark the session disconnected.
   */
  public final boolean makeDirectory(FtpFile file, HashCodeHelper helper)
  {
    if (file == null) {
      log.warn("Empty directory name!");

      return false;
    }

    ensureConnected();
    FtpSite site;
    try
    {
      // helper.name goes along with the request; a null helper sends null.
      client.makeDirectory(file.getCanonicalPath(), helper == null ? null : helper.name);

      if ((site = (FtpSite)file.getSite()).getPermissionInheritance() == 2) {
        applyParentPermissions(file);
      }
      else if ((site.getPermissionInheritance() == 3) && (helper != null) && (helper.file != null) && (helper.owner != null))
      {
        copyFromSession(file, helper.owner, helper.file);
      }
    }
    catch (FtpException e) {
      log.error(e);
      if (statusListener != null)
        statusListener.reportDebug(e.getMessage());
      return false;
    }
    catch (SocketException se)
    {
      setConnected(false);
      log.error(se);
      return false;
    }
    catch (IOException ie)
    {
      log.error(ie);
      return false;
    } finally {
      updateIdleTime(System.currentTimeMillis());
    }
    return true;
  }

  /**
   * Connects if needed, then returns the client's liveness answer without updating the idle
   * timestamps.
   */
  public final boolean pingServer()
  {
    ensureConnected();
    return client.isAlive();
  }

  /**
   * Returns false on an FTP error from ping, after reset() clears the client's state; other errors
   * aren't caught here.
   */
  public final boolean tryLockCheck()
  {
    ensureConnected();
    try
    {
      client.ping();
      return true;
    }
    catch (FtpException e)
    {
      log.error(e);
      if (statusListener != null)
        statusListener.reportDebug(e.getMessage());
      client.reset();
    }return false;
  }

  /**
   * With fastList, standard FTP passes null instead of a path; SFTP, RemoteOps and S3 always list
   * the absolute path. Each entry is reparented and rebased onto dir, cached when the site
   * auto-refreshes, and passed to the owner panel's filter action. Any failure gives null, and
   * only I/O errors mark the session disconnected.
   */
  public final FileEntry[] listFiles(FtpFile dir, boolean fastList, boolean noCallback)
  {
    ensureConnected();
    FtpFile[] result = null;
    try {
      if ((client instanceof StandardFtpClient))
      {
        result = client.listFiles(fastList ? null : dir.getAbsolutePath());
      }
      else if (((client instanceof SftpClient)) || ((client instanceof RemoteOps)) || ((client instanceof S3Client)))
      {
        result = client.listFiles(dir.getAbsolutePath());
      }

      if (result != null) {
        for (int i = 0; i < result.length; i++) {
          FtpFile file = (FtpFile)result[i];
          file.setParent(dir);
          file.rebase(dir); // the site and the full path, as the panes and the queue use them (S3 entries have both)
        }

        // Only sites with auto-refresh keep listings in the directory cache.
        if (((FtpSite)dir.getSite()).isAutoRefresh()) {
          DirectoryCache.getInstance().putListing(dir, result);
        }

      }

      if (ownerPanel != null) {
        try
        {
          // Errors from the panel side are swallowed, so a display problem doesn't turn a good
          // listing into a failure. The panel hears of the listing only when no exception came
          // before this point.
          ownerPanel.getFilterDialogAction().changeDirectory(result, dir, noCallback, true);
        }
        catch (Exception localException)
        {
        }
      }
    }
    catch (ParseException pe) {
      if (statusListener != null)
        statusListener.reportWarning(pe.getMessage());
      log.warn(pe);
      result = null;
    }
    catch (FtpException e)
    {
      if (statusListener != null)
        statusListener.reportWarning(e.getMessage());
      log.warn(e);
      result = null;
    }
    catch (IOException ie)
    {
      if (statusListener != null)
        statusListener.reportWarning(ie.getMessage());
      setConnected(false);
      log.warn(ie);
      result = null;
    }
    finally {
      updateIdleTime(System.currentTimeMillis());
    }
    return result;
  }

  /**
   * Connects only when no client exists yet, so a session whose client lost its link isn't
   * reconnected here. A cancelled login is swallowed and leaves the client null. keepAlive is set
   * in every case, which lets the caller's closing updateIdleTime count the call as real activity.
   */
  public final void ensureConnected()
  {
    if (client == null) {
      try {
        connect();
      } catch (UserCanceledException uce) {
        log.debug(uce);
      }
    }
    setKeepAlive(true);
  }

  public final void setTimeout(int timeout) throws IOException
  {
    if (client != null)
      client.setTimeout(timeout);
  }

  /**
   * -1 stands for no client. releaseSession compares the result with 0 and 10000.
   */
  public final int getTimeout()
  {
    if (client != null)
      return client.getTimeout();
    return -1;
  }

  /** The free edition refuses every protocol but plain FTP and S3 over HTTP. */
  static boolean isProOnly(FtpSite s)
  {
    // Example: with registered false, protocol codes 0, 1 and 8 pass and every other code from 2
    // up is refused; a registered copy allows all codes.
    return (!AppContext.getInstance().registered) && (s.getProtocol() >= 2) && (s.getProtocol() != 8);
  }

  /**
   * Builds a client for the site's protocol, sets timeout, encoding, listeners and transfer
   * options, and logs in. Afterwards it runs the startup command list, reads FEAT for standard
   * FTP, plays the configured sound, starts the configured process, reads the working directory,
   * and on S3 loads two distribution lists. A missing user name or password is asked for in a
   * dialog, and cancelling throws UserCanceledException; FTP and I/O errors are reported and leave
   * the session marked disconnected instead of being thrown.
   */
  public final void connect() throws UserCanceledException
  {
    if ((site == null) || (site.site == null)) {
      log.error("Connect error: site file is null.");
      return;
    }

    // When already connected, setConnected(true) only applies the owner panel's read-only state
    // again.
    if (connected) {
      setConnected(true);
      return; }
    if (statusListener != null)
      statusListener.reportDebug(StringUtil.tran("Connect to") + " " + site.site.getDisplayName());
    try
    {
      FtpSite s = (FtpSite)site.site;

      if (isProOnly(s))
      {
        throw new FtpException(StringUtil.tran("This_function_is_available_in_CrossFTP_Pro_only"));
      }

      if (!s.isAnonymous())
      {
        if (s.getUserName().equals(""))
        {
          String username = JOptionPane.showInputDialog(AppContext.getInstance().getFrame(), StringUtil.tran("User Name"), StringUtil.tran("Input") + ": " + s.getDisplayName(), 3);
          if (username == null) {
            throw new UserCanceledException();
          }
          s.setUserName(username);
        }

        // No password prompt is shown for protocol 5 when a private key file is set, since that
        // case logs in with the key.
        if (((s.getPassword() == null) || (s.getPassword().equals(""))) && ((s.getProtocol() != 5) || (s.getPrivateKeyFile() == null) || (s.getPrivateKeyFile().equals(""))))
        {
          PasswordPromptDialog pwDialog = new PasswordPromptDialog(s.getPasswordPrompt(true), true);
          pwDialog.setVisible(true);
          String password;
          if ((password = pwDialog.getPassword()) == null) {
            try {
              // The client is aborted only if one is left from an earlier attempt, and any error
              // from that abort is ignored.
              if (client != null)
                client.abort();
            }
            catch (FtpException localFtpException) {
            }
            setConnected(false);
            throw new UserCanceledException();
          }
          // A non-zero save choice also writes the password into the bookmark with the same site
          // id and saves the bookmarks; otherwise the password is kept only on this site object.
          if (pwDialog.getSaveChoice() != 0) {
            s.setRawPassword(password);
            List sites = BookmarkManager.getInstance().getAllSites();
            Iterator it = sites.iterator();
            while (it.hasNext()) {
              SiteSettings otherSite = (SiteSettings)it.next();
              if (otherSite.getSiteId().equals(s.getSiteId())) {
                s.writeTo(otherSite, true);
                break;
              }
            }
            BookmarkManager.getInstance().saveBookmarks(false);
          } else {
            s.setRawPassword(password);
          }
        }
      }
      // Picks the client class by protocol code: 5 builds SftpClient, 8 and 9 S3Client, 6 and 7
      // RemoteOps, and 1 to 4 StandardFtpClient. Any other code leaves the client as it was.
      switch (s.getProtocol())
      {
      case 5:
        SftpClient sftpClient = new SftpClient();
        sftpClient.setSite(s);
        if ((s.getPrivateKeyFile() != null) && (!s.getPrivateKeyFile().equals("")))
        {
          // With a key file, the key login gets the plain password; without one, the raw password
          // is used.
          sftpClient.connectWithKey(s.getPrivateKeyFile(), s.getUserName(), s.getPlainPassword());
        }
        else
        {
          sftpClient.connect(s.getUserName(), s.getRawPassword());
        }

        sftpClient.getOptions().setSiteId(s.getSiteId());
        sftpClient.getOptions().setDirectory(s.getPath());

        sftpClient.setRootDirectory(s.getRootPath());
        client = sftpClient;
        break;
      case 8:
      case 9:
        client = new S3Client();
        break;
      case 6:
      case 7:
        client = new RemoteOps();
        break;
      case 1:
      case 2:
      case 3:
      case 4:
        StandardFtpClient ftpClient = new StandardFtpClient();
        ftpClient.setLocale(Locale.US);
        ftpClient.setHost(s.getHost());
        PortRange portRange = GlobalOption.getInstance().getPortRange().portRange;
        // The port range is applied only when both bounds are positive.
        if ((portRange.minPort > 0) && (portRange.maxPort > 0)) {
          ftpClient.setPortRange(portRange.minPort, portRange.maxPort);
        }

        InetAddress address = GlobalOption.getInstance().getPortRange().address;
        if (null != address) {
          ftpClient.setActiveExternalIPAddress(address.getHostAddress());
        }

        // A listing mode other than AUTO installs a fixed parser; null or AUTO keeps the client's
        // default parser.
        if ((s.getListingMode() != null) && (!s.getListingMode().equals("AUTO")))
        {
          DirectoryListingParser parser = new DirectoryListingParser();
          parser.useParser(s.getListingMode());
          ftpClient.setParser(parser);
        }

        client = ftpClient;
      }

      client.setSite(s);

      // The global timeout is set in seconds and the client gets milliseconds; for example, 30
      // becomes 30000.
      client.setTimeout(GlobalOption.getInstance().getTimeout() * 1000);
      client.setEncoding(s.getEncoding());
      client.setStatusListener(statusListener);
      client.setProgressSink(progressListener);
      // The session is marked connected before login, so a failed login still goes through
      // setConnected(false) at the end, which resets the idle fields and the directory.
      setConnected(true);

      client.login();

      // The alternate path text holds one raw command per line, and each line is sent through
      // sendRawCommand. Unregistered copies get only a warning.
      if ((s.getAlternatePath() != null) && (!s.getAlternatePath().trim().equals("")))
      {
        if (!AppContext.getInstance().registered) {
          AppContext.getInstance().getLogger((BrowserTab)null).reportWarning(ResourceBundle.getBundle("resources/bundle/strings").getString("This_function_is_available_in_CrossFTP_Pro_only"));
        }
        else
        {
          StringTokenizer st = new StringTokenizer(s.getAlternatePath().trim(), "\n");
          while (st.hasMoreTokens()) {
            sendRawCommand(st.nextToken());
          }
        }
      }

      // Transfer mode 2 sets binary, 3 sets ASCII, and any other value sets binary with text mode
      // on.
      switch (s.getEffectiveTransferMode())
      {
      case 2:
        client.setCharset(TransferMode.BINARY);
        client.setTextMode(false);
        break;
      case 3:
        client.setCharset(TransferMode.ASCII);
        client.setTextMode(false);
        break;
      default:
        client.setCharset(TransferMode.BINARY);
        client.setTextMode(true);
      }

      // The line ending follows the site's login-limit value: 1 gives LF, 2 gives CRLF, and other
      // values use CRLF only when the listing mode is WINDOWS.
      switch (s.getLoginLimit())
      {
      case 1:
        client.setLineEnding("\n"); break;
      case 2:
        client.setLineEnding("\r\n"); break;
      default:
        if ("WINDOWS".equals(s.getListingMode()))
          client.setLineEnding("\r\n");
        else
          client.setLineEnding("\n");
      }
      ConnectMode connectionMode;
      if ((client instanceof StandardFtpClient)) {
        // Connect mode 1 sets passive and 2 sets active; any other value is logged and leaves the
        // client's default.
        switch (s.getConnectMode()) {
        case 1:
          connectionMode = ConnectMode.PASSIVE;
          ((StandardFtpClient)client).setConnectionMode(connectionMode);
          break;
        case 2:
          connectionMode = ConnectMode.ACTIVE;
          ((StandardFtpClient)client).setConnectionMode(connectionMode);
          break;
        default:
          log.error("Connection mode unknown.");
        }

        try {
          // Reads the server's FEAT reply; its failures are logged and don't stop the connection.
          setSite(s);
        }
        catch (IOException e) {
          log.error(e);
        }
        catch (FtpException e)
        {
          log.error(e);
        }

      }

      // Each hook runs only when its configured text isn't blank, and the sound is also skipped
      // when there is no owner panel or the panel is bundled.
      if ((GlobalOption.getInstance().isSoundEnabled()) && (!GlobalOption.getInstance().getSoundTriggers()[0][0].trim().equals("")))
      {
        if ((ownerPanel != null) && (!ownerPanel.isBundled())) {
          DialogUtil.playSound(GlobalOption.getInstance().getSoundTriggers()[0][0]);
        }

      }

      if (GlobalOption.getInstance().isTriggerEnabled()) {
        String trigger = GlobalOption.getInstance().getSoundTriggers()[1][0].trim();
        if (!trigger.equals("")) {
          DialogUtil.runProcess(trigger, GlobalOption.getInstance().getSoundTriggers()[2][0].trim(), null, null);
        }

      }

      // Fills currentDirectory from the server, unless lastCommand currently holds PWD.
      printWorkingDirectory();

      // Counts successful connects on the site object and records lastUsedTime, which the PWD call
      // above updates when it goes to the server.
      s.setMaxSessions(s.getMaxSessions() + 1);
      s.setLastRun(lastUsedTime);

      FaviconFileView tp = AppContext.getInstance().getFileView();
      if (tp != null) {
        tp.queueIconFetch(s, true);
      }
      try {
        // Both distribution kinds are loaded after login, first with true and then with false.
        // Their failures are logged at info level only, so the connection still stands.
        if (s.isS3())
          listDistributions(true, null);
      } catch (Exception e) {
        log.info(e.getMessage());
      }
      try {
        if (s.isS3())
          listDistributions(false, null);
      } catch (Exception e) {
        log.info(e.getMessage());
      }
      // Returning here skips the setConnected(false) that follows the catch blocks.
      return;
    } catch (UserCanceledException e) {
      log.debug(e.getMessage());
      throw e;
    } catch (FtpException e) {
      if (statusListener != null) {
        statusListener.reportWarning(e.getMessage());
      }

      if ((ownerPanel != null) && (ownerPanel.isArchiveLocked())) {
        setConnected(false);
      }
      log.warn(e);
    } catch (IOException ie) {
      if (statusListener != null)
        statusListener.reportWarning(ie.getMessage());
      if ((ownerPanel != null) && (ownerPanel.isArchiveLocked())) {
        setConnected(false);
      }
      log.warn(ie);
    }
    // Reached after any reported FTP or I/O failure, including a failed login.
    setConnected(false);
  }

  /**
   * Only a real change resets state: going offline sets both idle timestamps to -1 and forgets the
   * directory. The owner panel is updated on every call: offline with an archive-locked panel
   * reports the loss and passes false to setReadOnly, and online passes true when the panel has no
   * current file or is bundled.
   */
  private void setConnected(boolean b)
  {
    if (connected != b) {
      connected = b;
      if (!b) {
        updateIdleTime(-1L);
        currentDirectory = "";
      }
    }

    if (ownerPanel != null) {
      if (!b) {
        if (ownerPanel.isArchiveLocked()) {
          if (statusListener != null) {
            statusListener.reportWarning("Connection lost.");
          }
          ownerPanel.setReadOnly(b);
        }
      }
      else if ((ownerPanel.getCurrentFile() == null) || (ownerPanel.isBundled())) {
        ownerPanel.setReadOnly(b);
      }
    } else {
      log.warn("ownerPanel is null!");
    }
  }

  /**
   * Scans the FEAT lines. A UTF8 feature, matched without regard to case, gives a hint when the
   * site's encoding isn't UTF-8, and an exact PRET marks the site as supporting it. A null reply
   * or a null site skips the scan, and a socket error marks the session disconnected.
   */
  private void setSite(FtpSite site)
    throws IOException, FtpException
  {
    try
    {
      String[] features;
      if (((features = client.getFeatures()) != null) && (site != null)) {
        for (int i = 0; i < features.length; i++) {
          String feat = features[i].trim();
          if (feat == null)
            continue;
          if (feat.compareToIgnoreCase("UTF8") == 0) {
            if (!site.getEncoding().equals("UTF-8"))
              if (statusListener != null)
                statusListener.reportDebug(StringUtil.tran("UTF-8 encoding is recommended") + " (" + StringUtil.tran("Sites") + " -> " + StringUtil.tran("Site Manager") + " -> " + StringUtil.tran("Options") + " -> " + StringUtil.tran("Server Encoding") + ")");
          }
          else if (feat.compareTo("PRET") == 0) {
            site.setPretSupported(true);
          }
          else {
            feat.compareTo("SSCN");
          }
        }
      }
    }
    catch (SocketException e) {
      setConnected(false);
      throw e;
    } finally {
      updateIdleTime(System.currentTimeMillis());
    }
  }

  /**
   * After CWD the directory is read again with PWD, so currentDirectory holds the server's form;
   * for example, ".." becomes the real parent path. An FTP refusal returns false and keeps the
   * session, while I/O errors drop the connected state and are rethrown.
   */
  public final boolean changeRemoteDirectory(String dir)
    throws SocketException
  {
    ensureConnected();

    try
    {
      client.changeDirectory(dir);
      currentDirectory = client.printWorkingDirectory();
    }
    catch (SocketException e)
    {
      setConnected(false);
      throw e;
    }
    catch (IOException e)
    {
      if (statusListener != null)
        statusListener.reportWarning(e.getMessage());
      setConnected(false);
      throw e;
    }
    catch (FtpException e)
    {
      if (statusListener != null)
        statusListener.reportWarning(e.getMessage());
      return false;
    } finally {
      updateIdleTime(System.currentTimeMillis());
    }
    return true;
  }

  /**
   * Returns currentDirectory without asking the server when lastCommand's message is PWD;
   * otherwise it asks the server and stores the answer. A socket error marks the session
   * disconnected and is rethrown.
   */
  public final String printWorkingDirectory()
    throws SocketException
  {
    String result = null;
    // answer from the cached directory when the last command was already a PWD
    if (lastCommand.message.equals("PWD")) {
      return currentDirectory;
    }
    ensureConnected();
    try
    {
      result = client.printWorkingDirectory();
      currentDirectory = result;
    }
    catch (SocketException e) {
      setConnected(false);
      throw e;
    } finally {
      updateIdleTime(System.currentTimeMillis());
    }
    return result;
  }

  /**
   * Passes bucket and command to the client's renameFile. A socket error drops the connected
   * state, and every error is reported and rethrown.
   */
  public final void sendCommandBucket(String bucket, String command)
    throws IOException, FtpException
  {
    ensureConnected();
    try {
      client.renameFile(bucket, command);
    } catch (SocketException e) {
      setConnected(false);
      throw e;
    }
    catch (IOException e) {
      if (statusListener != null)
        statusListener.reportWarning(e.getMessage());
      throw e;
    }
    catch (FtpException e)
    {
      if (statusListener != null)
        statusListener.reportWarning(e.getMessage());
      throw e;
    } finally {
      updateIdleTime(System.currentTimeMillis());
    }
  }

  /**
   * Sorts path by probing: 2 when a directory change succeeds, 1 when a size query succeeds, 0
   * when both fail. The probe moves the session, so it changes back to the earlier directory
   * unless that was unknown (empty).
   */
  public final short getFileType(String path)
  {
    String back = currentDirectory;
    try
    {
      if (tryChangeDirectory(path)) {
        if (!back.equals(""))
          changeRemoteDirectory(back);
        return 2;
      }
    } catch (FtpException fe) {
      log.error(fe);
    } catch (IOException ie) {
      log.error(ie);
    }
    try {
      tryGetSize(path);
      return 1;
    } catch (FtpException fe) {
      log.error(fe);
    } catch (IOException ie) {
      log.error(ie);
    }
    return 0;
  }

  /**
   * Unlike most methods here, any I/O error, not only a socket error, marks the session
   * disconnected.
   */
  public final long getFileSize(String path)
    throws SocketException, FtpException
  {
    ensureConnected();
    try {
      return client.getFileSize(path);
    } catch (SocketException se) {
      setConnected(false);
      throw se;
    } catch (IOException ie) {
      setConnected(false);
      throw ie; } finally {
      updateIdleTime(System.currentTimeMillis());
    }
  }

  /**
   * Turns changeRemoteDirectory's result into a flag; an FTP refusal already gives false there.
   */
  private boolean tryChangeDirectory(String directory)
    throws SocketException
  {
    boolean b = false;
    try
    {
      if (changeRemoteDirectory(directory)) {
        b = true;
      }
    }
    catch (SocketException e) {
      setConnected(false);
      throw e;
    } finally {
      updateIdleTime(System.currentTimeMillis());
    }
    return b;
  }

  /**
   * Returns true or throws; the size itself is thrown away.
   */
  private boolean tryGetSize(String path)
    throws SocketException, FtpException
  {
    try
    {
      getFileSize(path);
    }
    catch (SocketException e) {
      setConnected(false);
      throw e;
    } finally {
      updateIdleTime(System.currentTimeMillis());
    }
    return true;
  }

  public final FtpClient getClient()
  {
    return client;
  }

  /**
   * For standard FTP, a file whose parent is the current directory, or a file with no parent while
   * the current directory is the root separator, is sent by its getName2() value. Example: with
   * currentDirectory "/a", /a/b goes as its getName2() value and /c/d as "/c/d". Directory ACLs
   * are cached after a successful put.
   */
  public final void putPermissions(FtpFile localFile, AclProvider dc)
    throws SocketException, FtpException
  {
    ensureConnected();
    boolean trim = true;
    if ((client instanceof StandardFtpClient)) {
      FtpFile parent = (FtpFile)localFile.getParentFile();
      if (parent == null) {
        if (currentDirectory.equals(localFile.getSeparator())) {
          trim = false;
        }
      }
      else if (parent.getCanonicalPath().equals(currentDirectory)) {
        trim = false;
      }
    }
    try
    {
      // trim true means the full canonical path; the name is used only when trim was cleared
      // above.
      String path = trim ? localFile.getCanonicalPath() : localFile.getName2();
      if ((((FtpSite)localFile.getSite()).isS3()) && (localFile.isDirectory())) {
        path = path + localFile.getSeparator();
      }
      client.put(path, dc);

      if (localFile.isDirectory())
        DirectoryCache.getInstance().put(localFile, dc);
    } catch (SocketException e) {
      setConnected(false);
      throw e;
    } finally {
      updateIdleTime(System.currentTimeMillis());
    }
  }

  /**
   * Chooses the path the same way as putPermissions. Errors propagate without being reported, and
   * the idle time is updated either way.
   */
  public final void setModifiedDate(FtpFile remoteFile, Date date)
    throws FtpException
  {
    ensureConnected();
    boolean trim = true;
    if ((client instanceof StandardFtpClient)) {
      FtpFile parent = (FtpFile)remoteFile.getParentFile();
      if (parent == null) {
        if (currentDirectory.equals(remoteFile.getSeparator())) {
          trim = false;
        }
      }
      else if (parent.getCanonicalPath().equals(currentDirectory)) {
        trim = false;
      }
    }
    try
    {
      String path = trim ? remoteFile.getCanonicalPath() : remoteFile.getName2();
      if ((((FtpSite)remoteFile.getSite()).isS3()) && (remoteFile.isDirectory())) {
        path = path + remoteFile.getSeparator();
      }
      client.setModifiedDate(path, date);
    }
    finally
    {
      updateIdleTime(System.currentTimeMillis());
    }
  }

  /**
   * Chooses the path the same way as putPermissions, then removes a directory or deletes a file.
   * FTP errors are reported and rethrown, and socket errors also drop the connected state.
   */
  public final void deleteFile(FtpFile remoteFile)
    throws SocketException, FtpException
  {
    ensureConnected();

    boolean trim = true;
    if ((client instanceof StandardFtpClient)) {
      FtpFile parent = (FtpFile)remoteFile.getParentFile();
      if (parent == null) {
        if (currentDirectory.equals(remoteFile.getSeparator())) {
          trim = false;
        }
      }
      else if (parent.getCanonicalPath().equals(currentDirectory)) {
        trim = false;
      }
    }

    if (remoteFile.isDirectory()) {
      try {
        String path = trim ? remoteFile.getCanonicalPath() : remoteFile.getName2();
        if ((((FtpSite)remoteFile.getSite()).isS3()) && (remoteFile.isDirectory())) {
          path = path + remoteFile.getSeparator();
        }
        // a folder that was listed by changing into it is left before it is removed
        if (remoteFile.getCanonicalPath().equals(currentDirectory) && remoteFile.getParentFile() != null) {
          // After moving up, the full canonical path is sent, without the S3 separator that was
          // appended above.
          changeRemoteDirectory(remoteFile.getParentFile().getCanonicalPath());
          path = remoteFile.getCanonicalPath();
        }
        client.removeDirectory(path);
      }
      catch (SocketException e) {
        setConnected(false);
        throw e;
      }
      catch (FtpException e)
      {
        if (statusListener != null)
          statusListener.reportWarning(e.getMessage());
        throw e;
      }

    }
    else
      try
      {
        client.deleteFile(trim ? remoteFile.getCanonicalPath() : remoteFile.getName2());
      }
      catch (SocketException e) {
        setConnected(false);
        throw e;
      }
      catch (FtpException e)
      {
        if (statusListener != null)
          statusListener.reportWarning(e.getMessage());
        throw e;
      } finally {
        updateIdleTime(System.currentTimeMillis());
      }
  }

  /**
   * Hands the call to the S3 client; other clients get a warning and null. Errors are logged and
   * rethrown unchanged.
   */
  public final BucketLogging getBucketLogging(String bucketUri) throws IOException
  {
    try {
      ensureConnected();
      if ((client instanceof S3Client)) {
        try {
          return ((S3Client)client).getBucketLogging(bucketUri);
        }
        catch (IOException ie) {
          log.error(ie.getMessage());
          throw ie;
        }
        catch (FtpException fe)
        {
          log.error(fe.getMessage());
          throw fe;
        }
        finally {
          updateIdleTime(System.currentTimeMillis());
        }
      }
      if (statusListener != null)
        statusListener.reportWarning("GET Bucket Logging operation is not supported");
      return null;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Hands the call to the S3 client with the async flag; other clients get only a warning. Errors
   * are logged and rethrown.
   */
  public final void setBucketLogging(String bucketUri, BucketLogging loggingStatus, boolean isAsync) throws IOException
  {
    try {
      ensureConnected();
      if ((client instanceof S3Client)) {
        try {
          ((S3Client)client).setBucketLogging(bucketUri, loggingStatus, isAsync);
        }
        catch (IOException ie) {
          log.error(ie.getMessage());
          throw ie;
        }
        catch (FtpException fe)
        {
          log.error(fe.getMessage());
          throw fe;
        }
        finally {
          updateIdleTime(System.currentTimeMillis());
        }
      }
      else if (statusListener != null)
        statusListener.reportWarning("SET Bucket Logging operation is not supported");
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Passes getRequest and the distribution id to the S3 client's getDistributionConfig; other
   * clients get a warning and null.
   */
  public final DistributionConfig configureDistribution(boolean getRequest, String distributionId) throws IOException
  {
    try {
      ensureConnected();
      if ((client instanceof S3Client)) {
        try {
          return ((S3Client)client).getDistributionConfig(getRequest, distributionId);
        }
        catch (IOException ie) {
          log.error(ie.getMessage());
          throw ie;
        }
        catch (FtpException fe)
        {
          log.error(fe.getMessage());
          throw fe;
        }
        finally {
          updateIdleTime(System.currentTimeMillis());
        }
      }
      if (statusListener != null)
        statusListener.reportWarning("LET Distribution Config operation is not supported");
      return null;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Asks the S3 client for bucket names, always passing true; other clients get a warning and
   * null.
   */
  public final String[] listBuckets(boolean includeLogging) throws IOException
  {
    try {
      ensureConnected();
      if ((client instanceof S3Client)) {
        try {
          return ((S3Client)client).listBuckets(true);
        }
        catch (IOException ie) {
          log.error(ie.getMessage());
          throw ie;
        }
        catch (FtpException fe)
        {
          log.error(fe.getMessage());
          throw fe;
        }
        finally {
          updateIdleTime(System.currentTimeMillis());
        }
      }
      if (statusListener != null)
        statusListener.reportWarning("GET Bucket Names operation is not supported");
      return null;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Same S3-only pattern as the methods above, but errors are rethrown without being logged, and
   * other clients get null.
   */
  public final String getBucketPolicy(String bucketUri) throws IOException
  {
    try {
      ensureConnected();
      String result = null;
      if ((client instanceof S3Client))
        try {
          result = ((S3Client)client).getBucketPolicy(bucketUri);
        }
        catch (IOException ie) {
          throw ie;
        } catch (FtpException fe) {
          throw fe;
        } finally {
          updateIdleTime(System.currentTimeMillis());
        }
      else {
        if (statusListener != null)
          statusListener.reportWarning("GET Bucket Policy operation is not supported");
      }
      return result;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Errors are rethrown without being logged; clients other than S3 get only a warning.
   */
  public final void setBucketPolicy(String bucket, String policy) throws IOException
  {
    try {
      ensureConnected();
      if ((client instanceof S3Client))
        try {
          ((S3Client)client).setBucketPolicy(bucket, policy);
        }
        catch (IOException ie) {
          throw ie;
        }
        catch (FtpException fe)
        {
          throw fe;
        }
        finally {
          updateIdleTime(System.currentTimeMillis());
        }
      else
        if (statusListener != null)
          statusListener.reportWarning("SET Bucket Policy operation is not supported");
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Errors are rethrown without being logged; clients other than S3 get only a warning.
   */
  public final void deleteBucketPolicy(String bucketUri) throws IOException
  {
    try {
      ensureConnected();
      if ((client instanceof S3Client))
        try {
          ((S3Client)client).deleteBucketPolicy(bucketUri);
        }
        catch (IOException ie) {
          throw ie;
        }
        catch (FtpException fe)
        {
          throw fe;
        }
        finally {
          updateIdleTime(System.currentTimeMillis());
        }
      else
        if (statusListener != null)
          statusListener.reportWarning("DELETE bucket policy operation is not supported");
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Errors are rethrown without being logged; clients other than S3 get only a warning.
   */
  public final void setRequesterPays(String bucketUri, boolean pays) throws IOException
  {
    try {
      ensureConnected();
      if ((client instanceof S3Client))
        try {
          ((S3Client)client).setRequesterPays(bucketUri, pays);
        }
        catch (IOException ie) {
          throw ie;
        }
        catch (FtpException fe)
        {
          throw fe;
        }
        finally {
          updateIdleTime(System.currentTimeMillis());
        }
      else
        if (statusListener != null)
          statusListener.reportWarning("SET requester pay operation is not supported");
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Gives false for clients other than S3; errors are rethrown without being logged.
   */
  public final boolean checkRequesterPays(String bucketUri) throws IOException
  {
    try {
      ensureConnected();
      boolean result = false;
      if ((client instanceof S3Client))
        try {
          result = ((S3Client)client).checkRequesterPays(bucketUri);
        }
        catch (IOException ie) {
          throw ie;
        } catch (FtpException fe) {
          throw fe;
        } finally {
          updateIdleTime(System.currentTimeMillis());
        }
      else {
        if (statusListener != null)
          statusListener.reportWarning("CHECK requester pay operation is not supported");
      }
      return result;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Wraps an S3Exception in an FtpException that carries its message, so callers see the same
   * exception type as in the other methods.
   */
  public final CloudFrontService createCloudFrontService()
  {
    try {
      ensureConnected();
      if ((client instanceof S3Client)) {
        try {
          return ((S3Client)client).createCloudFrontService();
        }
        catch (S3Exception eh) {
          log.error(eh.getMessage());
          throw new FtpException(eh.message);
        }
        finally {
          updateIdleTime(System.currentTimeMillis());
        }
      }
      if (statusListener != null)
        statusListener.reportWarning("CreateCloudFrontService operation is not supported");
      return null;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Replaces the site's stored items of the kind chosen by encrypt with the fresh list. If the
   * listing fails, the old items stay.
   */
  public final DistributionItem[] listDistributions(boolean encrypt, FtpFile bucket) throws IOException
  {
    try {
      ensureConnected();
      if ((client instanceof S3Client)) {
        try {
          S3Client s = (S3Client)client;
          DistributionItem[] dist = s.listDistributions(encrypt, null);
          FtpSite distSite = s.getSite();
          distSite.removeItems(encrypt);
          for (int i = 0; i < dist.length; i++) {
            distSite.addItem(dist[i]);
          }
          return dist;
        }
        catch (IOException ie) {
          log.error(ie.getMessage());
          throw ie;
        }
        catch (FtpException fe)
        {
          log.error(fe.getMessage());
          throw fe;
        }
        finally {
          updateIdleTime(System.currentTimeMillis());
        }
      }
      if (statusListener != null)
        statusListener.reportWarning("LIST Distribution operation is not supported");
      return null;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Passes the options on to the S3 client's createDistribution; other clients get a warning and
   * null.
   */
  public final DistributionItem createDistribution(boolean isCName, boolean encrypted, DistributionOrigin origin, String[] remotePaths, String defaultObject, S3LogConfig caller, String preferredProtocol, boolean distributionEnabled, String[] defaultRootObject, String[] cNames, String comment) throws IOException
  {
    try {
      ensureConnected();
      if ((client instanceof S3Client)) {
        try {
          return ((S3Client)client).createDistribution(isCName, encrypted, origin, remotePaths, defaultObject, caller, distributionEnabled, defaultRootObject, cNames, comment);
        }
        catch (IOException ie) {
          log.error(ie.getMessage());
          throw ie;
        }
        catch (FtpException fe)
        {
          log.error(fe.getMessage());
          throw fe;
        }
        finally {
          updateIdleTime(System.currentTimeMillis());
        }
      }
      if (statusListener != null)
        statusListener.reportWarning("CREATE Distribution operation is not supported");
      return null;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Tells the client whether the item is a StreamingDistribution and passes its id with the new
   * config.
   */
  public final void updateDistribution(DistributionItem distribution, DistributionConfig updatedConfig) throws IOException
  {
    try {
      ensureConnected();
      if ((client instanceof S3Client)) {
        try {
          ((S3Client)client).updateDistribution(distribution instanceof StreamingDistribution, distribution.id, updatedConfig);
        }
        catch (IOException ie) {
          log.error(ie.getMessage());
          throw ie;
        }
        catch (FtpException fe)
        {
          log.error(fe.getMessage());
          throw fe;
        }
        finally {
          updateIdleTime(System.currentTimeMillis());
        }
      }
      else if (statusListener != null)
        statusListener.reportWarning("UPDATE Distribution operation is not supported");
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * S3 fills in the given distribution item; other clients get only a warning.
   */
  public final void describeDistribution(DistributionItem distribution) throws IOException
  {
    try {
      ensureConnected();
      if ((client instanceof S3Client)) {
        try {
          ((S3Client)client).describeDistribution(distribution);
        }
        catch (IOException ie) {
          log.error(ie.getMessage());
          throw ie;
        }
        catch (FtpException fe)
        {
          log.error(fe.getMessage());
          throw fe;
        }
        finally {
          updateIdleTime(System.currentTimeMillis());
        }
      }
      else if (statusListener != null)
        statusListener.reportWarning("List Distribution operation is not supported");
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public final StatusMessage getLastCommand()
  {
    return lastCommand;
  }

  // Rethrows any throwable, checked or not, without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    // The cast is unchecked and erased, so no check runs and the original throwable is thrown as
    // is. T is inferred as RuntimeException at each call, so callers need no throws clause, and
    // the RuntimeException return type only lets them write throw sneakyThrow(t).
    throw (T) thrown;
  }
}
