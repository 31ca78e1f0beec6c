/*
 * Worker thread that drains a shared TransferQueue. It locks the first item it may run and carries
 * it out as a download, upload, local copy, two-site copy, sync, delete, date, metadata,
 * raw-command or permission job. run loops over the status field, waiting in one-second steps
 * while idle, offline or counting down to a retry. Jobs open their sessions in the session and
 * fxpSession fields, and reportItemResult records the outcome, closes them and unlocks the item.
 * Folders become child items queued under their parent, and a sorted cache of the last target
 * folder spares relisting.
 */
package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.filechooser.FileSystemView;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

/**
 * Multi thread transfer Swing specific code
 */
public class TransferThread extends Thread {
  static Log log = LogFactory.getLog(TransferThread.class);
  /**
   * Set from the constructor and cleared by setBundled(false). setStatus(3) tries to bundle with
   * the open panels only while this is true and the global option allows it.
   */
  private boolean toBundle = false;
  /** owner queue manager **/
  public TransferQueue queue = null;
  /** the central owner **/
  private TransferManager owner = null;
  /** thread status: 1 paused, 2 idle, 3 transferring, 4 to connect, 5 offline, 6 transfer finished **/
  private int status = 5;
  /** worker thread id, -1 for the local thread, -2 for the assist thread **/
  private short threadId = 0;
  /** Cache a local FileEntry for local transfer **/
  private FileEntry localFile = null;
  /** Retry time counter **/
  private long retryCountdown = 0;
  /** session for FTP **/
  private FtpSession session = null;
  /** session for FXP target site **/
  private FtpSession fxpSession = null;
  /** current task **/
  private StreamCopier transferTask = null;
  /** current transfer item **/
  private TransferItem currentItem = null;
  /**
   * Item last released with no error, or with a final error that set it to state 4. After a scan
   * that passes the queue end, its target site decides which side panels are refreshed, and it is
   * then cleared.
   */
  private TransferItem lastItem = null;
  /** target directory caching for enhanced file search **/
  private FileEntry lastTargetDir = null;
  /** source directory **/
  private FileEntry lastListedDir = null;
  /** remote listing cache for target dir **/
  private ArrayList<FtpFile> remoteEntries = null;
  private ArrayList<FtpFile> pendingList = null;
  /**
   * Full listing of the cached target folder, folders included, kept only while bundled. A newly
   * created target is appended, and the whole array is pushed to the target panel.
   */
  private ArrayList<FtpFile> bundleEntries = null;
  /**
   * The binary searches in transferFile and fxpTransfer need remoteEntries sorted by this same
   * comparator, which is why every fill of that list sorts with it.
   */
  private Comparator entryComparator = new FileEntryComparator(0, true);
  /** text pane output handler **/
  private TextPaneLogger sourceOutput = null;
  /** text pane output handler **/
  private TextPaneLogger targetOutput = null;
  /** for bundled browsing **/
  private FtpFile lastSourceDir = null;
  /**
   * Folder shown by the bundled target panel when transferring began. Together with lastSourceDir
   * it is passed to applyBundle when the thread turns idle.
   */
  private FtpFile savedTargetDir = null;
  /** idle loop counter **/
  private long idleCounter = 0;
  /** bundled mode **/
  private boolean bundled = false;
  /**
   * Panels this thread is bundled with. bundle sets them, and unbundle releases and nulls them.
   * While bundled they also serve as the items' source and target filters.
   */
  private FileBrowserPanel sourceBundle = null;
  private FileBrowserPanel targetBundle = null;

  /**
   * Returns the id widened to int, so the special values -1 for the local thread and -2 for the
   * assist thread keep their meaning.
   */
  public final int getThreadId() {
    return threadId;
  }

  /**
   * TransferThread constructor
   *
   * @param owner TransferManager owning this thread
   * @param bundle whether to bundle with the browser panels
   * @param queue TransferQueue to attach
   * @param pane JTextPane to display output
   * @param id short thread id
   */
  public TransferThread(TransferManager owner, boolean bundle, TransferQueue queue, JTextPane pane, short id) {
    // The thread name only records whether bundling was requested.
    super(bundle ? "ToBundle Thread" : "Not to Bundle Thread");
    this.toBundle = bundle;

    this.owner = owner;

    this.queue = queue;
    // A missing queue is flagged right away; run repeats the check and returns without looping.
    if (queue == null) {
      ErrorLog.fail();
    }

    this.threadId = id;

    //start up output
    this.sourceOutput = new TextPaneLogger(pane);
    this.sourceOutput.setSide(TextPaneLogger.LEFT);
    this.targetOutput = new TextPaneLogger(pane);
    this.targetOutput.setSide(TextPaneLogger.RIGHT);
  }

  /**
   * Turning bundling off also clears toBundle, so no later start tries to bundle again for this
   * thread.
   */
  private void setBundled(boolean bundle) {
    this.bundled = bundle;

    if (!bundle) {
      this.toBundle = false;
    }
  }

  /**
   * Bundles only when not yet bundled and the source panel accepts this thread. The target panel,
   * if given, is then bundled without checking its answer. The bundled flag and the panel fields
   * change only in the accepted case.
   */
  synchronized private boolean bundle(FileBrowserPanel source, FileBrowserPanel target) {
    if (bundled) {
      log.debug("QueueExecutorThread already bundled.");
      return false;
    }
    if (source != null) {
      if (source.bundle(this)) {
        setBundled(true);
        sourceBundle = source;
        if (target != null) {
          target.bundle(this);
          targetBundle = target;
        }
      }
    }
    return false;
  }

  /**
   * Releases the bundled browser panels.
   */
  public final synchronized void unbundle() {
    // An unbundled call is only reported; the release below still runs, and its null checks cover
    // absent panels.
    if (!bundled) {
      ErrorLog.report("Already unbundled");
    }

    if (session != null) {
      session.addPanelListener(sourceBundle);
      session.addPanelListener(targetBundle);
    }

    if (fxpSession != null) {
      fxpSession.addPanelListener(sourceBundle);
      fxpSession.addPanelListener(targetBundle);
    }

    // Each panel is unbundled with false and its field nulled, so a later bundle starts from empty
    // fields.
    if (sourceBundle != null) {
      sourceBundle.unbundle(false);
      sourceBundle = null;
    }
    if (targetBundle != null) {
      targetBundle.unbundle(false);
      targetBundle = null;
    }

    setBundled(false);
  }

  /**
   * Clears the list, copies the array into it and sorts it by entryComparator, leaving it in the
   * order the target binary search expects.
   */
  private void fillSorted(List l, FileEntry[] fls) {
    l.clear();
    for (int i = 0; i < fls.length; i++) {
      l.add(fls[i]);
    }
    Collections.sort(l, entryComparator);
  }

  /**
   * When the cached local target was inside an archive and the new one is not (or is null),
   * pending archive changes are first written out through the archive library's update call. A
   * failure there is warned and logged but does not stop the switch. setStatus(1) and setStatus(4)
   * call this with null for the local thread.
   */
  private void setLocalSite(FileEntry fl) {
    if ((localFile != null) && localFile.isLinked() && ((fl == null || !fl.isLinked()))) {
      try {
        de.schlichtherle.io.File.update();
      } catch (de.schlichtherle.io.ArchiveException y) {
        AppContext.getInstance().getLogger(null).reportWarning(y.getMessage());
        log.error(y.getMessage());
      }
    }

    localFile = fl;
  }

  /**
   * Relists the bundled panels' folders when the thread turns idle, each side through its own
   * short-lived source session. A listing of the folder that equals the cached target folder
   * refills remoteEntries. Returns at once when not bundled, and a side is skipped when no session
   * is available for it.
   */
  private void applyBundle(FtpFile source, FtpFile target) {
    if (!bundled) {
      return;
    }

    if (source != null) {
      openSourceSession(source, sourceBundle);
      if (session != null) {
        source.setSession(session);
        // Entering the folder first makes the listing below come from that absolute path on the
        // session.
        source.changeDirectory(source.getAbsolutePath());

        try {
          FileEntry[] fls = source.listTree(true, false);
          if (fls != null) {
            if ((lastListedDir != null) && source.equals(lastListedDir)) {
              fillSorted(null, fls);
            }
            if ((lastTargetDir != null) && source.equals(lastTargetDir)) {
              fillSorted(remoteEntries, fls);
            }
          }
        } catch (Exception e) {
          log.error(e);
        }
        source.listTree(true, false);
        source.setSession(null);
        closeSourceSession();
      }
    }

    if (target != null) {
      openSourceSession(target, targetBundle);
      if (session != null) {
        target.setSession(session);
        target.changeDirectory(target.getAbsolutePath());

        try {
          FileEntry[] fls = target.listTree(true, false);
          if (fls != null) {
            if ((lastListedDir != null) && target.equals(lastListedDir)) {
              fillSorted(null, fls);
            }
            if ((lastTargetDir != null) && target.equals(lastTargetDir)) {
              fillSorted(remoteEntries, fls);
            }
          }
        } catch (Exception e) {
          log.error(e);
        }
        target.listTree(true, false);
        target.setSession(null);
        closeSourceSession();
      }
    }
  }

  /**
   * TransferThread's main loop execution
   */
  @Override
  public void run() {
    if (queue == null) {
      ErrorLog.fail();
      return;
    }

    // Each pass acts on the current status, and the loop ends only when the application stops. All
    // waits go through waitAWhile, so a notify from startTransfer, pause or abort ends a wait
    // early without an exception, and the status they set decides the next pass.
    while (AppContext.getInstance().isRunning()) {
      if (status == 4) {
        // The countdown holds the retry delay option when this state is entered from transferring.
        // Example with a delay of 5: passes leave 4, 3, 2 and 1, each waiting up to a second, then
        // 0 reloads the delay and switches to transferring, so about four seconds pass.
        retryCountdown--;

        if (retryCountdown > 0) {
          try {
            waitAWhile();
          } catch (InterruptedException e) {
            log.debug("Thread interupted, current status: " + status);
            // An interrupt skips the rest of the delay and returns to transferring with the
            // countdown reloaded.
            retryCountdown = GlobalOption.getInstance().getRetryDelay();
            setStatus(3);
          } // sleep for a while
        } else {
          retryCountdown = GlobalOption.getInstance().getRetryDelay();
          setStatus(3);
        }
      } else if (status == 2) {
        // Idle passes only count and wait. startTransfer changes the status before notifying, and
        // an interrupt moves to transferring directly.
        idleCounter++;

        try {
          waitAWhile();
        } catch (InterruptedException e) {
          log.debug("Thread Interupted, current status: " + status);
          setStatus(3);
        }
      } else if (status == 5) {
        try {
          waitAWhile();
        } catch (InterruptedException e) {
          log.debug("Thread Interupted, current status: " + status);
          // An interrupt turns offline into retry-waiting with the countdown at 0. setStatus(4)
          // keeps that value when coming from offline, so the next pass drops it to -1 and starts
          // transferring at once.
          retryCountdown = 0;
          setStatus(4);
        }
      } else if (status == 1) {
        // Paused turns idle on the next pass, so a pause also runs the idle clean-up in
        // setStatus(2), which clears the listing caches and relists bundled panels.
        setStatus(2);
      } else if (status == 3) {
        // loop and search for the next item to transfer
        boolean retryNeeded = false;
        // retryNeeded is set above when a scheduled item is passed over or not yet due, or when a
        // recurring copy was queued. It sends the thread to the retry countdown instead of the
        // end-of-queue pause check.
        int index;

        scan:
        for (index = 0; index < queue.items.size(); index++) {
          // Cleared at each index so a catch below never reports a previous item; a successful
          // lockItem sets it again.
          currentItem = null;

          // A pause set by another thread stops the scan before the next item is claimed.
          if (status == 1) {
            break;
          }

          TransferItem item;
          synchronized (queue.items) { // another thread may have finished items meanwhile
            // The size is checked again under the list's lock because other threads may remove
            // items between the loop test and get, which would then throw.
            if (index >= queue.items.size()) {
              break;
            }
            item = (TransferItem) queue.items.get(index);
          }

          // local transfers are only run by the local thread
          if (item.getTransferKind() != 2 && threadId == -1) {
            if (item.getSchedule() != null) {
              retryNeeded = true;
            }
            continue;
          }
          // With the check above, local copies (kind 2) run only on the local thread (id -1), and
          // that thread runs nothing else. A scheduled item skipped this way sets retryNeeded, so
          // the thread keeps polling instead of pausing.
          if (item.getTransferKind() == 2 && threadId != -1) {
            if (item.getSchedule() != null) {
              retryNeeded = true;
            }
            continue;
          }

          // the assist thread only takes the assist items
          if (threadId != -2 && item.isSpecial()) {
            continue;
          }
          // With the check above, special items go only to the assist thread (id -2), which runs
          // no other items.
          if (threadId == -2 && !item.isSpecial()) {
            continue;
          }

          // A failed lock means another thread holds the item, so it is left alone.
          if (!lockItem(item)) {
            continue;
          }

          // items marked to skip are finished at once
          if (item.getOverwriteMode() == 2) {
            // Overwrite mode 2 (skip) finishes the item without running it; the report without a
            // message just releases it.
            queue.finishItem(item);
            reportItemResult(null, null, false);
            continue;
          }

          // Items already in state 4 are released untouched; the end-of-queue check below also
          // counts state 4 as not pending.
          if (item.getState() == 4) {
            reportItemResult(null, null, false);
            continue;
          }

          // One timestamp serves the schedule test, every busy-site test and the item's start time
          // in this step.
          long time = System.currentTimeMillis();

          // Whether to start this transfer item
          if (item.getSchedule() != null) {
            // Without registration a scheduled item is released with a message and no retry, which
            // sets it to state 4, so it is not taken up again.
            if (!AppContext.getInstance().registered) {
              String msg = StringUtil.tran("Schedule function is available in CrossFTP Pro only.");
              reportItemResult(msg, null, false);
              ListingListener x = AppContext.getInstance().getLogger(null);
              if (x != null) {
                x.reportWarning(msg);
              }
              continue;
            }

            // Not yet due: the item is released unchanged, and retryNeeded sends the thread to the
            // retry countdown so it is looked at again after the delay.
            if (item.getSchedule().startTime > time) {
              retryNeeded = true;
              reportItemResult(null, null, false);
              continue;
            }

            if (item.getSchedule().recurring) {
              // clone a new schedule item
              TransferItem t = TransferItem.create((short) 2,
                      item.getSourceSite(), item.getTargetSite(), 0L, item.toOptionString());
              // The copy carries this item's sites, filters and option string, plus a new schedule
              // with the same interval. It is queued for the next slot, while this item runs now.
              t.setSourceFilter(item.getSourceFilter());
              t.setTargetFilter(item.getTargetFilter());

              Schedule n = new Schedule();
              t.setSchedule(n);
              Calendar cal = new GregorianCalendar();
              cal.setTime(new Date(item.getSchedule().startTime));

              // add slots up to now
              int field = Calendar.DATE;
              switch (item.getSchedule().intervalUnit) {
                case 0:
                  field = Calendar.HOUR;
                  break;
                case 1:
                  field = Calendar.DATE;
                  break;
                case 2:
                  field = Calendar.WEEK_OF_YEAR;
                  break;
                case 3:
                  field = Calendar.MONTH;
                  break;
                case 4:
                  field = Calendar.YEAR;
                  break;
                default:
                  break;
              }

              // Steps from the old start to the first slot not earlier than now. Example: start
              // yesterday 08:00, interval 1, unit day, now today 10:00. One step gives today
              // 08:00, still earlier; a second gives tomorrow 08:00, which becomes the copy's
              // start time.
              while (cal.getTimeInMillis() < time) {
                cal.add(field, item.getSchedule().interval);
              }

              n.startTime = cal.getTimeInMillis();
              n.recurring = item.getSchedule().recurring;
              n.interval = item.getSchedule().interval;
              n.intervalUnit = item.getSchedule().intervalUnit;
              this.queue.addItems(new TransferItem[]{t});
              retryNeeded = true;
            }
            // Dropping the schedule turns this item into an ordinary one that runs immediately and
            // is not rescheduled again.
            item.setSchedule(null);
          }

          short kind = item.getTransferKind();
          // State 1 marks the item as taken; the failure paths below turn a state-1 item into
          // state 2.
          item.setState((short) 1);

          try {
            switch (kind) {
              case 0: // download
                {
                  FtpSite site = (FtpSite) item.getSourceSite().getSite();

                  // A missing site, or one whose id is "-1", is released with retry, which only
                  // counts an attempt.
                  if ((site == null) || site.getSiteId().equals("-1")) {
                    reportItemResult("Source site is not found", null, true);
                    break;
                  }

                  // check if remote site is busy
                  if (((time - site.getLastAccess()) < (site.getEffectiveRetryDelay() * 1000L))
                          && (site.getStatus() == 1)
                          && (site.getSlotIndex() >= 0)
                          && (site.getSlotIndex() < owner.getWorkerCount())
                          && (site.getSlotIndex() != threadId)) {
                    // Busy means the site was accessed within its retry delay, its status is 1 and
                    // its slot index names another worker in range. Example: delay 10 s, last
                    // access 4 s ago, slot 2 of 4 workers, this thread 0. 4000 ms is below 10000
                    // ms, so the item waits in state 2 for a later scan.
                    item.setState((short) 2);
                    reportItemResult(null, null, false);
                    break;
                  }

                  // check if site retry count exhausted
                  if (item.getAttempts() >= site.getEffectiveRetryCount()) {
                    // Out of attempts: state 4 keeps it out of later scans. This branch still
                    // reports with retry, which adds one more attempt.
                    item.setState((short) 4);
                    reportItemResult(null, null, true);
                    break;
                  }

                  // While bundled, the item is filtered through the bundled source panel,
                  // otherwise through none; the session below is opened with that filter.
                  if (bundled) {
                    item.setSourceFilter(sourceBundle);
                  } else {
                    item.setSourceFilter(null);
                  }
                  openSourceSession((FtpFile) item.getSourceSite(), item.getSourceFilter());
                  // No session is available: the item waits in state 2 and the queue view is
                  // refreshed.
                  if (session == null) {
                    item.setState((short) 2);
                    reportItemResult(null, null, false);
                    queue.refresh();
                    break;
                  }
                  queue.refresh();
                  item.setStartTime(time);
                  // copyItem does the work and releases the item itself; break scan then restarts
                  // the scan from the head on the next pass.
                  copyItem(item);
                  // setStatus(6) only plays the completion sound and does not store 6, so the
                  // status stays as the job left it.
                  setStatus(6);
                  break scan;
                }
              case 1: // upload
                {
                  // Upload checks mirror the download branch but use the target site. Their
                  // missing-site and out-of-attempts reports ask no retry, so a missing site ends
                  // the item in state 4.
                  FtpSite site = (FtpSite) item.getTargetSite().getSite();

                  if ((site == null) || site.getSiteId().equals("-1")) {
                    reportItemResult("Target site is not found", null, false);
                    break;
                  }

                  // check if remote site is busy
                  if (((time - site.getLastAccess()) < (site.getEffectiveRetryDelay() * 1000L))
                          && (site.getStatus() == 1)
                          && (site.getSlotIndex() >= 0)
                          && (site.getSlotIndex() < owner.getWorkerCount())
                          && (site.getSlotIndex() != threadId)) {
                    item.setState((short) 2);
                    reportItemResult(null, null, false);
                    break;
                  }

                  // check if site retry count exhausted
                  if (item.getAttempts() >= site.getEffectiveRetryCount()) {
                    item.setState((short) 4);
                    reportItemResult(null, null, false);
                    break;
                  }

                  if (bundled) {
                    item.setTargetFilter(sourceBundle);
                  } else {
                    item.setTargetFilter(null);
                  }
                  // The upload session is opened on the target file, and transferFile stores the
                  // local source through it.
                  openSourceSession((FtpFile) item.getTargetSite(), item.getTargetFilter());
                  if (session == null) {
                    item.setState((short) 2);
                    reportItemResult(null, null, false);
                    queue.refresh();
                    break;
                  }
                  queue.refresh();
                  item.setStartTime(time);
                  transferFile(item);
                  setStatus(6);
                  break scan;
                }
              case 2: // local transfer
                // Local copies need no site, busy or session checks; transferLocalFile releases
                // the item itself.
                queue.refresh();
                item.setStartTime(time);
                transferLocalFile(item);
                setStatus(6);
                queue.refresh();
                break scan;
              case 3: // site to site transfer
                {
                  // Set when the copy stays on one site, so only the source session is needed.
                  boolean sourceOnly = false;
                  FtpSite site = (FtpSite) item.getSourceSite().getSite();

                  if ((site == null) || site.getSiteId().equals("-1")) {
                    reportItemResult("Source site is not found", null, true);
                    break;
                  }

                  // check if source site is busy
                  if (((time - site.getLastAccess()) < (site.getEffectiveRetryDelay() * 1000L))
                          && (site.getStatus() == 1)
                          && (site.getSlotIndex() >= 0)
                          && (site.getSlotIndex() < owner.getWorkerCount())
                          && (site.getSlotIndex() != threadId)) {
                    item.setState((short) 2);
                    reportItemResult(null, null, false);
                    break;
                  }

                  // check if source site retry count exhausted
                  if (item.getAttempts() >= site.getEffectiveRetryCount()) {
                    item.setState((short) 4);
                    reportItemResult(null, null, false);
                    break;
                  }

                  // The target site gets the same missing, busy and retry tests as the source. A
                  // missing target reports its text as the target-side message, which changes no
                  // item state.
                  FtpSite targetSite = (FtpSite) item.getTargetSite().getSite();

                  if ((targetSite == null) || targetSite.getSiteId().equals("-1")) {
                    reportItemResult(null, "Target site is not found", false);
                    break;
                  }

                  // check if target site is busy
                  if (((time - targetSite.getLastAccess()) < (targetSite.getEffectiveRetryDelay() * 1000L))
                          && (targetSite.getStatus() == 1)
                          && (targetSite.getSlotIndex() >= 0)
                          && (targetSite.getSlotIndex() < owner.getWorkerCount())
                          && (targetSite.getSlotIndex() != threadId)) {
                    item.setState((short) 2);
                    reportItemResult(null, null, false);
                    break;
                  }

                  // check if target site retry count exhausted
                  if (item.getAttempts() >= targetSite.getEffectiveRetryCount()) {
                    item.setState((short) 4);
                    reportItemResult(null, null, false);
                    break;
                  }

                  if (bundled) {
                    item.setSourceFilter(sourceBundle);
                    item.setTargetFilter(targetBundle);
                  } else {
                    item.setSourceFilter(null);
                    item.setTargetFilter(null);
                  }
                  openSourceSession((FtpFile) item.getSourceSite(), item.getSourceFilter());
                  // Type 8 between equal sites runs as a move on the source session alone; every
                  // other copy also opens the target session into fxpSession.
                  if (item.getTransferType() == 8
                          && item.getSourceSite().getSite().equals(item.getTargetSite().getSite())) {
                    sourceOnly = true;
                  } else {
                    openTargetSession((FtpFile) item.getTargetSite(), item.getTargetFilter());
                  }

                  if (session == null) {
                    item.setState((short) 2);
                    reportItemResult(null, null, false);
                    queue.refresh();
                    break;
                  }

                  // A two-site copy also needs the target session; without it the item waits in
                  // state 2.
                  if ((fxpSession == null) && !sourceOnly) {
                    item.setState((short) 2);
                    reportItemResult(null, null, false);
                    queue.refresh();
                    break;
                  }

                  queue.refresh();
                  item.setStartTime(time);

                  if (sourceOnly) {
                    // moveWithinSite and fxpTransfer release the item themselves before the status
                    // call.
                    moveWithinSite(item);
                  } else {
                    fxpTransfer(item);
                  }

                  setStatus(6);
                  queue.refresh();
                  break scan;
                }
              case 4: // synchronization
                {
                  FileEntry fe = item.getSourceSite();

                  if ((fe == null) || fe.getSite().getSiteId().equals("-1")) {
                    reportItemResult("Source site is not found", null, true);
                    break;
                  }

                  // Sync checks only remote sides for busyness, without the site-status test used
                  // above, and has no retry-count check.
                  if (fe.isRemote()) {
                    FtpSite site = (FtpSite) item.getSourceSite().getSite();
                    if (((time - site.getLastAccess()) < (site.getEffectiveRetryDelay() * 1000L))
                            && (site.getSlotIndex() >= 0)
                            && (site.getSlotIndex() < owner.getWorkerCount())
                            && (site.getSlotIndex() != threadId)) {
                      item.setState((short) 2);
                      reportItemResult(null, null, false);
                      break;
                    }
                  }

                  FileEntry te = item.getTargetSite();

                  if ((te == null) || te.getSite().getSiteId().equals("-1")) {
                    reportItemResult("Target site is not found", null, true);
                    break;
                  }

                  if (te.isRemote()) {
                    FtpSite site = (FtpSite) item.getTargetSite().getSite();
                    if (((time - site.getLastAccess()) < (site.getEffectiveRetryDelay() * 1000L))
                            && (site.getSlotIndex() >= 0)
                            && (site.getSlotIndex() < owner.getWorkerCount())
                            && (site.getSlotIndex() != threadId)) {
                      item.setState((short) 2);
                      reportItemResult(null, null, false);
                      break;
                    }
                  }

                  queue.refresh();
                  item.setStartTime(time);

                  // Unregistered: state 4, a warning taken from the string bundle, and a release
                  // with a message and no retry.
                  if (!AppContext.getInstance().registered) {
                    item.setState((short) 4);
                    ResourceBundle b = ResourceBundle.getBundle("resources/bundle/strings");
                    AppContext.getInstance().getLogger(null)
                            .reportWarning(b.getString("This_function_is_available_in_CrossFTP_Pro_only"));
                    reportItemResult("Synchronize is available only in CrossFTP Pro.",
                            null, false);
                  } else if (item.isSync() && ((ParamsItem) item).params != null) {
                    String errMsg = null;
                    try {
                      // The task is pointed at this item's two entries, its listener is removed
                      // and both scans are reset. It is then run twice: the source side with the
                      // source panel and logger, then the target side.
                      SyncTask task = ((ParamsItem) item).params;
                      task.setSourceFile(item.getSourceSite());
                      task.setTargetFile(item.getTargetSite());
                      task.setListener(null);
                      task.resetSourceScan(false);
                      task.resetTargetScan(false);
                      task.setIncludePatterns(task.getIncludePatterns());
                      task.setExcludePatterns(task.getExcludePatterns());

                      task.runSync(true, sourceBundle, sourceOutput, item);
                      task.runSync(false, targetBundle, targetOutput, item);
                      // Success and a wrapped failure both leave state 2 and report with retry, so
                      // each run counts an attempt.
                      item.setState((short) 2);
                    } catch (WrappedException l) {
                      errMsg = l.getMessage();
                      item.setState((short) 2);
                    } finally {
                      reportItemResult(errMsg, null, true);
                      if (status == 1) {
                        queue.refresh();
                      } else {
                        queue.refresh();
                      }
                    }
                  } else {
                    // A sync item without task parameters fails with a message and no retry, which
                    // sets state 4.
                    reportItemResult("Sychronization information is not correct.",
                            null, false);
                  }

                  setStatus(6);
                  break scan;
                }
              case 5: // delete
              case 7: // set modified date
              case 8: // change metadata
              case 9: // raw command
                {
                  FileEntry fe = item.getSourceSite();

                  if ((fe == null) || fe.getSite().getSiteId().equals("-1")) {
                    reportItemResult("Source site is not found", null, false);
                    break;
                  }

                  // Remote sources check attempts against the site's retry count, then busyness
                  // and the session. Local sources only check attempts against the global queue
                  // retry count.
                  if (fe.isRemote()) {
                    FtpSite site = (FtpSite) item.getSourceSite().getSite();
                    if (item.getAttempts() >= site.getEffectiveRetryCount()) {
                      item.setState((short) 4);
                      reportItemResult(null, null, false);
                      queue.refresh();
                      break;
                    }

                    if (((time - site.getLastAccess()) < (site.getEffectiveRetryDelay() * 1000L))
                            && (site.getSlotIndex() >= 0)
                            && (site.getSlotIndex() < owner.getWorkerCount())
                            && (site.getSlotIndex() != threadId)) {
                      item.setState((short) 2);
                      reportItemResult(null, null, false);
                      break;
                    }

                    if (bundled) {
                      item.setSourceFilter(sourceBundle);
                    } else {
                      item.setSourceFilter(null);
                    }
                    openSourceSession((FtpFile) item.getSourceSite(), item.getSourceFilter());
                    if (session == null) {
                      item.setState((short) 2);
                      reportItemResult(null, null, false);
                      break;
                    }
                  } else if (item.getAttempts()
                          >= GlobalOption.getInstance().getQueueItemRetryCount()) {
                    item.setState((short) 4);
                    reportItemResult(null, null, false);
                    queue.refresh();
                    break;
                  }

                  queue.refresh();
                  item.setStartTime(time);

                  // The label lets the raw-command path leave early while still reaching
                  // setStatus(6) and break scan below.
                  command:
                  {
                    if (kind == 5) {
                      deleteItem(item);
                    } else if (kind == 7 || kind == 8) {
                      String errMsg = null;
                      try {
                        FileEntry entry = item.getSourceSite();
                        // Kind 7 sets the date through the session for remote files and on the
                        // entry for local ones. Kind 8 attaches the session and applies the
                        // metadata, recursively when the item asks.
                        if (kind == 7 && entry.isRemote()) {
                          session.setModifiedDate((FtpFile) entry, ((ModifiedItem) item).modifiedDate);
                        } else if (kind == 7) {
                          entry.setLastModified(((ModifiedItem) item).modifiedDate);
                        } else {
                          ((FtpFile) entry).setSession(session);
                          if (!entry.transfer(((MetadataItem) item).metadata, null, true, ((MetadataItem) item).recursive)) {
                            errMsg = "Failed to update metadata: " + entry.getName2();
                          }
                        }
                        // Only a run without an error message finishes the item. Exceptions set
                        // state 2 and the retry countdown, and the report with retry counts an
                        // attempt in every case.
                        if (errMsg == null) {
                          queue.finishItem(item);
                        }
                      } catch (Exception e) {
                        if (item.getState() == 1) {
                          item.setState((short) 2);
                        }
                        errMsg = e.getMessage();
                        setStatus(4);
                      } finally {
                        reportItemResult(errMsg, null, true);
                      }
                    } else if (kind == 9) {
                      if (item.getSourceSite().isRemote()) {
                        if (session == null) {
                          log.error("Session is null!");
                          break command;
                        }
                        // With no client yet, ensureConnected creates one and keep-alive is
                        // switched off; an existing client that dropped is reconnected. The same
                        // sequence starts each remote job in this class.
                        if (session.getClient() == null) {
                          session.ensureConnected();
                          session.setKeepAlive(false);
                        } else if (!session.isConnected()) {
                          session.connect();
                        }

                        // The option is in seconds and the session timeout in milliseconds, so an
                        // option of 30 expects 30000. The setter runs only when the two differ.
                        if (session.getTimeout() != (GlobalOption.getInstance().getTimeout() * 1000)) {
                          try {
                            session.setTimeout(GlobalOption.getInstance().getTimeout() * 1000);
                          } catch (IOException e) {
                            reportItemResult(e.getMessage(), null, true);
                            break command;
                          }
                        }

                        FtpClient client = session.getClient();
                        if ((client == null) || !session.isConnected()) {
                          String errMsg = "FTP client is not connected!";
                          item.setState((short) 2);
                          // Not connected: the attempt is recorded here and again by the report
                          // with retry, and the thread enters the retry countdown.
                          item.recordAttempt(threadId);
                          setStatus(4);
                          // The session is saved before the report because reportItemResult closes
                          // and nulls the field; the saved reference is then disconnected in the
                          // background.
                          FtpSession saved = session;
                          reportItemResult(errMsg, null, true);
                          FtpSession.disconnectInBackground(saved, false);
                          break command;
                        }
                      }

                      String errMsg = null;
                      try {
                        String cmd = ((CommandItem) item).command;
                        // A null or empty command fails with a message but does not finish the
                        // item.
                        if ((cmd != null) && !cmd.equals("")) {
                          session.sendRawCommand(cmd);
                          queue.finishItem(item);
                        } else {
                          errMsg = "Command is empty";
                        }
                      } catch (IOException e) {
                        if (item.getState() == 1) {
                          item.setState((short) 2);
                        }
                        errMsg = e.getMessage();
                        setStatus(4);
                      } catch (FtpException e) {
                        if (item.getState() == 1) {
                          item.setState((short) 2);
                        }
                        errMsg = e.getMessage();
                        setStatus(4);
                      } finally {
                        reportItemResult(errMsg, null, true);
                        if (status == 1) {
                          queue.refresh();
                        } else {
                          queue.refresh();
                        }
                      }
                    }
                  }

                  setStatus(6);
                  break scan;
                }
              case 6: // permission
                {
                  PermissionItem config = (PermissionItem) item;
                  FileEntry fe = item.getSourceSite();

                  if ((fe == null) || fe.getSite().getSiteId().equals("-1")) {
                    reportItemResult("Source site is not found", null, false);
                    break;
                  }

                  // Remote sources pass the same attempts, busy and session checks as the delete
                  // branch; local sources skip them here.
                  if (fe.isRemote()) {
                    FtpSite site = (FtpSite) item.getSourceSite().getSite();
                    if (item.getAttempts() >= site.getEffectiveRetryCount()) {
                      item.setState((short) 4);
                      reportItemResult(null, null, false);
                      queue.refresh();
                      break;
                    }

                    if (((time - site.getLastAccess()) < (site.getEffectiveRetryDelay() * 1000L))
                            && (site.getSlotIndex() >= 0)
                            && (site.getSlotIndex() < owner.getWorkerCount())
                            && (site.getSlotIndex() != threadId)) {
                      item.setState((short) 2);
                      reportItemResult(null, null, false);
                      break;
                    }

                    if (bundled) {
                      item.setSourceFilter(sourceBundle);
                    } else {
                      item.setSourceFilter(null);
                    }
                    openSourceSession((FtpFile) item.getSourceSite(), item.getSourceFilter());
                    if (session == null) {
                      item.setState((short) 2);
                      reportItemResult(null, null, false);
                      break;
                    }
                  }

                  // the permission is inherited from another site
                  if (config.inheritance == 3) {
                    // Copying permissions from another site (inheritance 3) needs a remote target,
                    // which goes through the upload-style checks and opens fxpSession.
                    if (!item.getTargetSite().isRemote()) {
                      reportItemResult("Target site is a local site", null, false);
                      break;
                    }

                    FtpSite site = (FtpSite) item.getTargetSite().getSite();

                    if ((site == null) || site.getSiteId().equals("-1")) {
                      reportItemResult("Target site is not found", null, false);
                      break;
                    }

                    // check if remote site is busy
                    if (((time - site.getLastAccess()) < (site.getEffectiveRetryDelay() * 1000L))
                            && (site.getStatus() == 1)
                            && (site.getSlotIndex() >= 0)
                            && (site.getSlotIndex() < owner.getWorkerCount())
                            && (site.getSlotIndex() != threadId)) {
                      item.setState((short) 2);
                      reportItemResult(null, null, false);
                      break;
                    }

                    if (item.getAttempts() >= site.getEffectiveRetryCount()) {
                      item.setState((short) 4);
                      reportItemResult(null, null, false);
                      break;
                    }

                    if (bundled) {
                      item.setTargetFilter(targetBundle);
                    } else {
                      item.setTargetFilter(null);
                    }
                    openTargetSession((FtpFile) item.getTargetSite(), item.getTargetFilter());
                    if (fxpSession == null) {
                      item.setState((short) 2);
                      reportItemResult(null, null, false);
                      break;
                    }
                  }

                  // applyPermissions releases the item itself, and this branch leaves the scan
                  // without the completion sound.
                  applyPermissions(item);
                  break scan;
                }
              default:
                log.error("Unknown job transfer direction.");
                break scan;
            }
          } catch (SocketException e) {
            // An exception that escapes a job releases the current item with retry and disconnects
            // its sessions. The thread then waits up to a second and ends this scan, and the next
            // loop pass rescans. When the job already released the item, currentItem is null and
            // only the wait remains.
            reportUnhandledFailure(e.getMessage());
            try {
              waitAWhile();
            } catch (InterruptedException e1) {
              log.debug("wait interrupted");
              System.out.println("wait interrupted.");
            }
            break;
          } catch (IOException e) {
            reportUnhandledFailure(e.getMessage());
            try {
              waitAWhile();
            } catch (InterruptedException e1) {
              log.debug("wait interrupted");
              System.out.println("wait interrupted.");
            }
            break;
          } catch (FtpException e) {
            reportUnhandledFailure(e.getMessage());
            log.debug("Thread " + threadId + " caught FTPException at run()");
            log.debug(e);
            try {
              waitAWhile();
            } // sleep for a while
            catch (InterruptedException e1) {
              log.debug("wait interrupted");
              System.out.println("wait interrupted.");
            }
            break;
          } catch (NullPointerException e) {
            log.error(e);
            // With a null message the report changes no state and only releases the item; a
            // message sets state 4.
            if (currentItem != null) {
              reportItemResult(e.getMessage(), null, false);
            }
            try {
              waitAWhile();
            } // sleep for a while
            catch (InterruptedException e1) {
              log.debug("wait interrupted");
              System.out.println("wait interrupted.");
            }
            break;
          } catch (Exception e) {
            // Other exceptions are logged and printed, then the thread waits and ends the scan
            // like the cases above.
            log.error(e);
            e.printStackTrace();
            try {
              waitAWhile();
            } // sleep for a while
            catch (InterruptedException e1) {
              log.debug("wait interrupted");
              System.out.println("wait interrupted.");
            }
            break;
          }
        }

        // Runs only when the scan passed the end with nothing waiting on a schedule; any item not
        // in state 4 counts as pending.
        if (!retryNeeded && (index >= queue.items.size())) {
          boolean hasPending = false;

          synchronized (queue.items) { // the queue may shrink meanwhile (clear, delete)
            for (int i = 0; i < queue.items.size(); i++) {
              TransferItem item = (TransferItem) queue.items.get(i);
              if (item.getState() != 4) {
                hasPending = true;
              }
            }
          }

          if (lastItem != null) {
            boolean needChange = false;
            // index is at least the old size here, so this comparison runs only if items were
            // added meanwhile. It marks a change when the new item has no target, the same target
            // site, or a site with another id. Otherwise index >= size - 1 holds and a change is
            // marked.
            if (index < queue.items.size()) {
              TransferItem ss = (TransferItem) queue.items.get(index);
              if (lastItem.getTargetSite() != null) {
                if (ss.getTargetSite() == null) {
                  needChange = true;
                } else {
                  FileSystemHandle lastItemTarget = lastItem.getTargetSite().getSite();
                  FileSystemHandle ssTarget = ss.getTargetSite().getSite();
                  if (lastItemTarget != null) {
                    if (lastItemTarget.equals(ssTarget)) {
                      needChange = true;
                    } else if (!lastItemTarget.getSiteId().equals(ssTarget.getSiteId())) {
                      needChange = true;
                    }
                  }
                }
              }
            } else if (index >= queue.items.size() - 1) {
              needChange = true;
            }

            FileEntry fs;
            FileSystemHandle fh;
            // Each side panel whose current folder is on the last item's target site is refreshed.
            // A remote listing is refreshed only when that site's session is locked, which is
            // unlocked first; a local one is refreshed on the event thread.
            if (needChange && (fs = lastItem.getTargetSite()) != null && (fh = fs.getSite()) != null) {
              // refresh the panels showing the target site
              FilePanel left = (FilePanel) AppContext.getInstance().getLeftPanel();
              FileEntry fl;
              if (left != null && (fl = left.getCurrentFile()) != null && fh.equals(fl.getSite())) {
                if (fl instanceof FtpFile) {
                  FtpSession ts = FtpSession.getSession((FtpFile) fs, null);
                  if (ts != null && ts.isLocked()) {
                    ts.unlock();
                    left.onFilesChanged();
                  }
                } else {
                  javax.swing.SwingUtilities.invokeLater(left::onFilesChanged); // a Swing pane: on the event thread
                }
              }

              FilePanel right = (FilePanel) AppContext.getInstance().getRightPanel();
              if (right != null && (fl = right.getCurrentFile()) != null && fh.equals(fl.getSite())) {
                if (fl instanceof FtpFile) {
                  FtpSession ts = FtpSession.getSession((FtpFile) fs, null);
                  if (ts != null && ts.isLocked()) {
                    ts.unlock();
                    right.onFilesChanged();
                  }
                } else {
                  javax.swing.SwingUtilities.invokeLater(right::onFilesChanged); // a Swing pane: on the event thread
                }
              }
            }

            lastItem = null;
          }
          // With nothing pending, the thread pauses, its owner gets status 1 and the toolbar is
          // updated.
          if (!hasPending) {
            setStatus(1);
            owner.setStatus(1);
            if (AppContext.getInstance().getMainWindow() != null) {
              AppContext.getInstance().getMainWindow().refreshToolbar();
            }
          }
        }

        // Still transferring after passing the end means items remain that could not run yet, so
        // the retry countdown spaces out the next scan.
        if ((status == 3) && (index >= queue.items.size())) {
          queue.refresh();
          setStatus(4);
        }
      }
    }
  }

  private synchronized boolean lockItem(TransferItem item) {
    if (currentItem != null) {
      ErrorLog.report("currentItem is not null!");
    }

    // The item's own lock flag decides ownership. On success the item becomes currentItem and is
    // tagged with this thread's id.
    if ((item != null) && item.lock(true)) {
      log.debug("Thread " + threadId + " Lock success: " + item.getSourceSite().getName2());
      currentItem = item;
      currentItem.setThreadIndex(threadId);

      return true;
    } else {
      log.debug("Thread " + threadId + " Lock Failed: " + item.getSourceSite().getName2());

      return false;
    }
  }

  /**
   * Ends work on currentItem and is the main release point. No messages make it lastItem. A retry
   * records one attempt and leaves the state. No retry with a source message sets state 4,
   * refreshes the queue and also makes it lastItem. Messages go to the matching session's status
   * listener, each session's last command is copied into the item, sessions are closed by kind,
   * and the item is untagged, unlocked and forgotten.
   */
  synchronized private void reportItemResult(String errMsg, String errMsg2, boolean retryNeeded) {
    if (currentItem != null) {
      lastItem = null;
      if ((errMsg == null) && (errMsg2 == null)) {
        lastItem = currentItem;
      }
      if (retryNeeded) {
        currentItem.recordAttempt(threadId);
      } else {
        if (errMsg != null) {
          lastItem = currentItem;
          currentItem.setState((short) 4);
          queue.refresh();
        }
      }

      // A source message goes to the source session's listener, with a reconnect note when
      // retrying; a target message goes to the target session below.
      if ((errMsg != null) && (session != null)) {
        session.getStatusListener().reportWarning(errMsg);
        if (retryNeeded) {
          session.getStatusListener().reportDebug("Reconnect in " +
                  GlobalOption.getInstance().getRetryDelay() + " seconds at attempt #" +
                  currentItem.getAttempts());
        }
      }

      if (session != null) {
        // The details come from the last-command listener attached in openSourceSession.
        currentItem.setSourceErrorDetails(session.getLastCommand().details);
        currentItem.setSourceLastCommand(session.getLastCommand().message);
        currentItem.setSourceErrorMessage(session.getLastCommand().status);
      }

      if ((errMsg2 != null) && (fxpSession != null)) {
        fxpSession.getStatusListener().reportWarning(errMsg2);
        if (retryNeeded) {
          fxpSession.getStatusListener().reportDebug("Reconnect in " +
                  GlobalOption.getInstance().getRetryDelay() + " seconds at attempt #" +
                  currentItem.getAttempts());
        }
      }

      if (fxpSession != null) {
        currentItem.setTargetErrorDetails(fxpSession.getLastCommand().details);
        currentItem.setTargetLastCommand(fxpSession.getLastCommand().message);
        currentItem.setTargetErrorMessage(fxpSession.getLastCommand().status);
      } else {
        // With no target session the target fields are blanked, so details from an earlier run do
        // not stay on the item.
        currentItem.setTargetErrorDetails("");
        currentItem.setTargetLastCommand("");
        currentItem.setTargetErrorMessage("");
      }

      // With no session at all, the message itself is stored as the source error.
      if ((errMsg != null) && (session == null) && (fxpSession == null)) {
        currentItem.setSourceErrorMessage(errMsg);
      }

      // Download, upload and delete close only the source session; every other kind closes both.
      switch (currentItem.getTransferKind()) {
        case 0:
        case 1:
        case 5:
          closeSourceSession();
          break;
        default:
          closeSourceSession();
          closeTargetSession();
          break;
      }

      // The smallest short value marks the item as held by no thread.
      currentItem.setThreadIndex((short) -32768);
      currentItem.unlock();
      currentItem = null;
    } else {
      log.error("Current item is null.");
    }
  }

  /**
   * Releases the current item with retry after an escaped exception, turning state 1 into 2. It
   * then disconnects the sessions in the background through references taken before the report
   * nulled the fields.
   */
  private void reportUnhandledFailure(String errMsg) {
    if (currentItem == null) {
      return;
    }
    if (currentItem.getState() == 1) {
      currentItem.setState((short) 2);
    }
    FtpSession savedSession = session;
    FtpSession savedFxpSession = fxpSession;
    reportItemResult(errMsg, null, true);
    if (savedSession != null) {
      FtpSession.disconnectInBackground(savedSession, false);
    }
    if (savedFxpSession != null) {
      FtpSession.disconnectInBackground(savedFxpSession, false);
    }
  }

  /**
   * Waits on this thread's monitor for up to one second. A notify from startTransfer, pause or
   * abort ends the wait early, and only an interrupt throws.
   */
  private void waitAWhile() throws InterruptedException {
    synchronized (this) {
      wait(1000); // sleep for a while
    }
  }

  /**
   * Builds a one-line status: id 0 reads "Thread 1: Status=TRANSFERRING; Item=" followed by the
   * source entry's name, while ids -1 and -2 read as the local and assist thread.
   */
  @Override
  public String toString() {
    String ret = "";
    if (threadId == -1) {
      ret += "Local Thread";
    } else if (threadId == -2) {
      ret += "Assist Thread";
    } else {
      ret += "Thread " + (threadId + 1);
    }
    ret += ": ";

    String temp;
    switch (status) {
      case 1:
        temp = "PAUSED";
        break;
      case 2:
        temp = "IDLE";
        break;
      case 3:
        temp = "TRANSFERRING";
        break;
      case 4:
        temp = "TO_CONNECT";
        break;
      case 5:
        temp = "OFFLINE";
        break;
      case 6:
        temp = "Current_Transfer_Finished";
        break;
      default:
        temp = "";
        break;
    }
    ret += "Status=" + temp + "; ";
    String item = "Item=";
    TransferItem itemToString = currentItem;
    if (itemToString == null) {
      ret += item + "null";
    } else {
      FileEntry fs = itemToString.getSourceSite();
      if (fs != null) {
        ret += item + fs.getName2();
      } else {
        ret += item + "null";
      }
    }

    ret += ";";
    return ret;
  }

  public final void startTransfer() {
    // Idle and retry-waiting go straight to transferring. Offline first goes to retry-waiting with
    // its countdown unchanged, so from a fresh thread (countdown 0) the next pass starts
    // transferring. Every branch notifies, so a waiting loop wakes at once.
    if ((status == 2) || (status == 5) || (status == 4)) {
      if ((status == 2) || (status == 4)) {
        setStatus(3);
      } else if (status == 5) {
        setStatus(4);
      }

      synchronized (this) {
        notify();
      }
    } else if (status == 1) {
      setStatus(3);
      synchronized (this) {
        notify();
      }
    } else {
      log.warn("The transfer has already started.");
      synchronized (this) {
        notify();
      }
    }
  }

  /**
   * Detaches this thread's logger, the last-command listener and the owner panel from the source
   * session and unlocks it; the connection itself is not closed.
   */
  private synchronized void closeSourceSession() {
    if (session == null) {
      return;
    }
    session.removeStatusListener(sourceOutput);
    session.removeStatusListener(session.getLastCommand());
    session.setOwnerPanel(null);
    if (session.isLocked()) {
      session.unlock();
    }
    session = null;
  }

  /**
   * Same release as closeSourceSession, for the target session.
   */
  private synchronized void closeTargetSession() {
    if (fxpSession == null) {
      return;
    }
    fxpSession.removeStatusListener(targetOutput);
    fxpSession.removeStatusListener(fxpSession.getLastCommand());
    fxpSession.setOwnerPanel(null);
    if (fxpSession.isLocked()) {
      fxpSession.unlock();
    }
    fxpSession = null;
  }

  /**
   * Gets the session for the file's site and panel and attaches the source logger and the
   * session's last-command record, which reportItemResult copies into the item. Returns false,
   * with the field null, when none is available.
   */
  private synchronized boolean openSourceSession(FtpFile file, BrowserTab panel) {
    session = FtpSession.getSession(file, panel);
    if (session != null) {
      session.addStatusListener(sourceOutput);
      session.addStatusListener(session.getLastCommand());
      return true;
    }
    return false;
  }

  private synchronized boolean openTargetSession(FtpFile file, BrowserTab panel) {
    fxpSession = FtpSession.getSession(file, panel);
    if (fxpSession != null) {
      fxpSession.addStatusListener(targetOutput);
      fxpSession.addStatusListener(fxpSession.getLastCommand());
      return true;
    }
    return false;
  }

  /**
   * Pausing is refused from idle, paused and offline; otherwise setStatus(1) decides the effect,
   * and notify wakes a waiting loop.
   */
  public final void pause() {
    if ((status == 2) || (status == 1) || (status == 5)) {
      log.warn(
              "The thread has already paused or stopped, should not pause again.");
    } else {
      setStatus(1);
      synchronized (this) {
        notify();
      }
    }
  }

  /**
   * Aborts the current transfer, then pauses or continues transferring.
   */
  public final void abort(boolean doPause, boolean disconnect) {
    // Stops the running job. The local copier is flagged and a running sync task cancelled.
    // Connected sessions get an abort only when bytes were already reported for a download, upload
    // or two-site copy. The sessions and item are then released, and the thread either pauses or
    // is set transferring and woken to take the next item.
    if ((status == 2) || (status == 5)) {
      log.warn(
              "The thread is already in idle or offline" +
              ", need not abort");
    } else {
      if (transferTask != null) {
        transferTask.aborted = true;
        log.warn("Transfer canceled");
      }

      synchronized (this) {
        // Only a taken item (state 1) is aborted; the release further down runs for any current
        // item.
        if (currentItem != null && currentItem.getState() == 1) {
          short kind;

          if (currentItem.isSync()) {
            SyncTask param = ((ParamsItem) currentItem).params;
            if (param != null) {
              param.setCancelled(true);
            }
          }

          if ((session != null) && session.isConnected()) {
            log.debug("Issues the abort command in transferAbort.");
            kind = currentItem.getTransferKind();
            if ((currentItem.getReportedBytes() > 0) &&
                    ((kind == 0) || (kind == 1) || (kind == 3))) {
              session.getClient().abort();
            }
          }

          if ((fxpSession != null) && fxpSession.isConnected()) {
            log.debug("Issues the abort command in transferAbort.");
            kind = currentItem.getTransferKind();
            if ((currentItem.getReportedBytes() > 0) &&
                    ((kind == 0) || (kind == 1) || (kind == 3))) {
              fxpSession.getClient().abort();
            }
          }
        }

        // disconnect the sessions if requested
        if (session != null) {
          // When disconnecting, the field is nulled first, so the close that follows returns at
          // once; otherwise the session is only closed.
          if (disconnect) {
            FtpSession.disconnectInBackground(session, true);
            session = null;
          }

          closeSourceSession();
        }

        if (fxpSession != null) {
          if (disconnect) {
            FtpSession.disconnectInBackground(fxpSession, true);
            fxpSession = null;
          }

          closeTargetSession();
        }

        if (currentItem != null) {
          // A taken item drops back to state 2 so a later scan can resume it, then it is untagged
          // and unlocked as in reportItemResult.
          if (currentItem.getState() == 1) {
            currentItem.setState((short) 2);
          }
          currentItem.setThreadIndex((short) -32768);
          currentItem.unlock();
          currentItem = null;
          queue.refresh();
        }
      }

      if (doPause) {
        pause();
      } else {
        setStatus(3);
        synchronized (this) {
          notify();
        }
      }
    }
  }

  /**
   * Uploads one item through the session. A folder becomes one child item per entry. For a file,
   * the cached target listing is searched; an existing non-empty target goes through the overwrite
   * choice (ask, overwrite, skip, resume or rename), and then the file is stored. Permission and
   * date follow-ups are queued, and the finally block releases the item.
   */
  private void transferFile(TransferItem item) throws IOException, FtpException {
    if (session.getClient() == null) {
      session.ensureConnected();
      session.setKeepAlive(false);
    } else if (!session.isConnected()) {
      session.connect();
    }

    // A failed timeout change releases the item with retry.
    if (session.getTimeout() != (GlobalOption.getInstance().getTimeout() * 1000)) {
      try {
        session.setTimeout(GlobalOption.getInstance().getTimeout() * 1000);
      } catch (IOException e) {
        reportItemResult(e.getMessage(), null, true);

        return;
      } catch (FtpException e) {
        reportItemResult(e.getMessage(), null, true);

        return;
      }
    }

    FtpClient client = session.getClient();
    FileEntry fl = item.getSourceSite();
    FtpFile target = (FtpFile) item.getTargetSite();
    FtpSite targetSite = (FtpSite) target.getSite();
    String errMsg = null;
    boolean retryNeeded = false;

    // Still not connected after the steps above: state 2, an attempt and the retry countdown; the
    // saved session is disconnected in the background after the report.
    if ((client == null) || !session.isConnected()) {
      errMsg = "FTP client is not connected!";
      item.setState((short) 2);
      item.recordAttempt(threadId);
      setStatus(4);

      FtpSession savedSession = session;
      reportItemResult(errMsg, null, true);
      FtpSession.disconnectInBackground(savedSession, false);
      return;
    }

    target.setSession(session);
    if (fl.isDirectory()) {
      // An existing target that is not a folder fails without retry; a target of unknown type (0)
      // is retried.
      if (!target.exists2()) {
        target.makeDirectory(null);
      } else {
        if (!target.isDirectory() && (target.getType() != 0)) {
          reportItemResult("Target already exists and it is not a directory!", null, false);

          return;
        }
        if (target.getType() == 0) {
          reportItemResult("Target file type is unknown.", null, true);

          return;
        }
      }

      FileEntry[] files = fl.listChildren();
      BrowserTab folderSource = item.getSourceFilter();
      BrowserTab folderTarget = item.getTargetFilter();
      ArrayList<TransferItem> items = new ArrayList<TransferItem>(files.length);

      for (int i = 0; i < files.length; i++) {
        // The child name goes through the case mode for the target; a null name drops that child.
        String childName = DialogUtil.applyCaseMode(files[i].getName2(),
                files[i], item.getTargetSite());
        if (childName == null) {
          continue;
        }

        TransferItem n = new TransferItem();
        n.setSourceSite(files[i]);
        n.setSourceFilter(folderSource);
        n.setTargetSite(FtpFile.resolve((FtpFile) item.getTargetSite(), childName));
        n.setTargetFilter(folderTarget);
        n.setOverwriteMode(item.getOverwriteMode());

        items.add(n);
      }

      // Children are queued under this item, which is then released without a message.
      queue.addChildItems(item, items.toArray());
      reportItemResult(null, null, false);

      return;
    }

    FtpFile parent = (FtpFile) target.getParentFile();
    if (parent == null) {
      reportItemResult("parent file is null!", null, false);

      return;
    }

    // The target folder is listed only when it differs from the cached one, so consecutive files
    // into one folder share remoteEntries. Cached listings of the new and the previous folder are
    // dropped first.
    if ((lastTargetDir == null) || !lastTargetDir.equals(parent)) {
      DirectoryCache.getInstance().removeCachedFiles(parent);

      if (lastTargetDir != null) {
        DirectoryCache.getInstance().removeCachedFiles(lastTargetDir);
      }
      parent.setSession(session);
      if (!parent.changeDirectory(parent.getAbsolutePath())) {
        // A folder that cannot be entered is created. Either way the item is released in state 2,
        // with retry when creation failed, so the file is tried again on a later scan.
        if (!parent.makeDirectory(null)) {
          item.setState((short) 2);
          reportItemResult("Cannot create the parent directory", null, true);

          return;
        }
        item.setState((short) 2);
        reportItemResult(null, null, false);

        return;
      }

      lastTargetDir = parent;
      FileEntry[] tempEntries = parent.listTree(true, true);
      if (tempEntries == null) {
        reportItemResult("Failed to retrieve the target directory", null, true);

        return;
      }

      DirectoryCache.getInstance().removeCachedFiles(parent);

      // remoteEntries keeps only files and is sorted for the search below; bundleEntries keeps
      // everything for the panel.
      remoteEntries = new ArrayList<FtpFile>();
      if (bundled) {
        bundleEntries = new ArrayList<FtpFile>();
      }

      synchronized (tempEntries) {
        for (int i = 0; i < tempEntries.length; i++) {
          FtpFile fn = (FtpFile) tempEntries[i];
          if (!fn.isDirectory()) {
            remoteEntries.add(fn);
          }
          if (bundled) {
            bundleEntries.add(fn);
          }
        }
      }
      log.debug("Sort the listed dir for comparison.");

      Collections.sort(remoteEntries, entryComparator);
    }

    try {
      boolean resume = false;
      FtpFile old = null;

      // check if target exists
      if (remoteEntries != null) {
        // The target is given type 1 and the item's start time before the search, so an inserted
        // target sits in the cache with those values.
        target.setType((short) 1);
        target.setLastModified(new Date(item.getStartTime()));

        int left = 0;
        int right = remoteEntries.size() - 1;

        // Binary search for the target. Example with three cached files where the target sorts
        // after the second and before the third: mid 1 moves left to 2, mid 2 moves right to 1,
        // the loop ends with left 2, and the target is inserted there. An equal entry becomes old
        // instead.
        while (left <= right) {
          int mid = (left + right) / 2;

          if (entryComparator.compare(target, remoteEntries.get(mid)) > 0) {
            left = mid + 1;
          } else if (entryComparator.compare(target, remoteEntries.get(mid)) < 0) {
            right = mid - 1;
          } else {
            old = (FtpFile) remoteEntries.get(mid);
            break;
          }
        }

        // Inserting at left keeps the list sorted, so a later file into this folder finds this one
        // without relisting.
        if (old == null) {
          remoteEntries.add(left, target);
        }
      }

      // Only an existing non-empty target needs a decision; an empty one is simply stored over.
      if ((old != null) && (old.getLength() > 0)) {
        target = old;
        old.setSession(session);

        item.setTargetSite(target);

        // Target exists; choice: 0 ask, 1 overwrite, 2 skip, 3 resume, 4 rename
        FtpSite existingSite = (FtpSite) old.getSite();
        int choice = item.getOverwriteMode();
        // Mode 5 acts as overwrite. Mode 0 first asks the site's rule with the size comparison,
        // and only a result of 0 leads to the dialog.
        if (choice == 5) {
          choice = 1;
        }
        if (choice == 0) {
          choice = existingSite.resolveOverwrite(AppContext.compareSizes(fl.getLength(), target.getLength()), 1);
        }

        // When the target site copies permissions from another site (3), or uses rule 1 and
        // matchesSfpPattern accepts the path, resume becomes overwrite and the dialog is told so.
        boolean fxp = false;
        if ((targetSite.getPermissionInheritance() == 3) ||
                ((targetSite.getPermissionInheritance() == 1)
                && Customizations.matchesSfpPattern(fl.getPath()))) {
          fxp = true;
          if (choice == 3) {
            choice = 1;
          }
        }

        // Before the dialog opens, a configured sound is played and a configured command runs with
        // the source file.
        if (choice == 0) {
          if (GlobalOption.getInstance().isSoundEnabled() &&
                  !GlobalOption.getInstance().getSoundTriggers()[0][2].trim().equals("")) {
            DialogUtil.playSound(GlobalOption.getInstance().getSoundTriggers()[0][2]);
          }

          String command;
          if (GlobalOption.getInstance().isTriggerEnabled()
                  && !(command = GlobalOption.getInstance().getSoundTriggers()[1][2].trim()).equals("")) {
            DialogUtil.runProcess(command,
                    GlobalOption.getInstance().getSoundTriggers()[2][2].trim(), null, new FileEntry[]{fl});
          }

          SiteOverwriteDialog soirdElem = new SiteOverwriteDialog(item, fxp);
          soirdElem.setVisible(true);
          int result = soirdElem.getResult();
          // Result 2 pauses the thread and releases the item in state 2, so the question comes
          // back on resume.
          if (result == 2) {
            item.setState((short) 2);
            setStatus(1);
            reportItemResult(null, null, false);
            AppContext.getInstance().getMainWindow().refreshToolbar();
            return;
          }
          // A choice of -1 falls back to the site's rule; a rule still giving 0 reaches the fatal
          // error hook.
          if ((choice = soirdElem.getChoice()) == -1
                  && (choice = existingSite.resolveOverwrite(AppContext.compareSizes(fl.getLength(), target.getLength()), 1)) == 0) {
            ErrorLog.fail();
          }
        }

        if (choice == 3) {
          if ((targetSite.getPermissionInheritance() != 3) &&
                  ((targetSite.getPermissionInheritance() != 1) || !Customizations.matchesSfpPattern(fl.getPath()))) {
            // Resume starts at the target's current length. A client that is not open is resumed,
            // and if that fails it is reset and the transfer starts at 0.
            resume = true;
            item.setStartOffset(target.getLength());
            if (!client.isOpen()) {
              try {
                client.resume();
                item.setStartOffset(target.getLength());
              } catch (FtpException e) {
                if (session.getStatusListener() != null) {
                  session.getStatusListener().reportDebug(e.getMessage());
                }
                client.reset();
                item.setStartOffset(0);
              }
            }
          } else {
            choice = 1;
          }
        }
        // Overwrite resets the client and starts from 0.
        if (choice == 1) {
          resume = false;
          client.reset();
          item.setStartOffset(0);
        }
        if (choice == 4) {
          // Rename queues a child item aimed at the new name and releases this one. An empty or
          // cancelled name pauses the thread with the item in state 2.
          String newFileName = JOptionPane.showInputDialog("New File Name:");

          if ((newFileName != null) && !newFileName.trim().equals("")) {
            FtpFile newFile = FtpFile.resolve((FtpFile) target.getParentFile(), newFileName);
            TransferItem rqnewItem = new TransferItem();
            rqnewItem.setSourceSite(item.getSourceSite());
            rqnewItem.setSourceFilter(item.getSourceFilter());
            rqnewItem.setTargetSite(newFile);
            rqnewItem.setTargetFilter(item.getTargetFilter());

            queue.addChildItems(item, new TransferItem[]{rqnewItem});
            reportItemResult(null, null, false);

            return;
          }
          item.setState((short) 2);
          setStatus(1);
          AppContext.getInstance().getMainWindow().refreshToolbar();
          reportItemResult(null, null, false);

          return;
        }

        if (choice == 2) {
          // Skip finishes the item untouched.
          queue.finishItem(item);
          reportItemResult(null, null, false);

          return;
        }
      }

      session.setProgressListener(new ProgressSink(this, item), TransferQueue.DEFAULT_INTERVAL);

      // With UTF-8 names, the session changes into the target's folder (or the site root when
      // there is none) only if not already there, and stores by bare name. Otherwise it stores by
      // absolute path.
      if (targetSite.isUtf8Names()) {
        FtpFile parentFile = (FtpFile) target.getParentFile();
        String targetDir = session.getCurrentDirectory();

        if (parentFile == null) {
          if (!targetDir.equals(targetSite.getRootPath())) {
            session.changeRemoteDirectory(targetSite.getRootPath());
          }
        } else if (!parentFile.equals(FtpFile.forSite(
                (FtpSite) parentFile.getSite(), targetDir))) {
          session.changeRemoteDirectory(parentFile.getAbsolutePath());
        }

        session.storeFile(fl, target.getName2(), resume);
      } else {
        session.storeFile(fl, target.getAbsolutePath(), resume);
      }

      // The cached target's size becomes the number of bytes transferred.
      target.setSize(item.getTransferredBytes());
      // preserve time
      if (targetSite.isPreserveTimes() && !targetSite.isS3()) {
        // Skipped on S3 sites. When setting the date fails, a ModifiedItem for the same target is
        // queued after this item to try again.
        try {
          session.setModifiedDate(target, fl.getLastModified());
        } catch (Exception e) {
          // schedule setting the modified date later
          ModifiedItem item2 = new ModifiedItem();
          item2.setSourceSite(target);
          item2.setSourceFilter(item.getTargetFilter());
          item2.modifiedDate = fl.getLastModified();
          queue.requeueWith(item, new Object[]{item2});
        }
      }

      // Permission follow-ups are queued before the item is finished.
      queueEntryTasks(item, session, null);

      if (old == null) {
        // A new target is added to the bundled listing, and the whole listing is shown in the
        // target panel.
        if (bundled && (bundleEntries != null) && (item.getTargetFilter() != null)) {
          bundleEntries.add(target);
          FileEntry[] localFiles = new FileEntry[bundleEntries.size()];
          bundleEntries.toArray(localFiles);
          ((FileBrowserPanel) item.getTargetFilter()).getFilterDialogAction().changeDirectory(localFiles, (FtpFile) lastTargetDir, false, false);
        }
      }

      // When not paused, the item is finished. After a pause only a complete file is finished, and
      // a partial one stays in state 2 to resume.
      if (status != 1) {
        queue.finishItem(item);
      } else if (item.getFileSize() == item.getTransferredBytes()) {
        queue.finishItem(item);
      } else {
        item.setState((short) 2);
      }
    } catch (UserCanceledException fi1) {
      // Cancelling pauses the thread; the finally block still releases the item.
      setStatus(1);
    } catch (FtpException e) {
      // FTP and socket failures set state 2, mark a retry, enter the retry countdown and record
      // the bytes sent as the target size. An IO failure does the same with a hint and is rethrown
      // to run, where currentItem is already null, so only the wait follows.
      if (item.getState() == 1) {
        item.setState((short) 2);
      }

      retryNeeded = true;
      errMsg = e.getMessage();
      setStatus(4);
      target.setSize(item.getTransferredBytes());
    } catch (SocketException e) {
      if (item.getState() == 1) {
        item.setState((short) 2);
      }

      retryNeeded = true;
      errMsg = e.getMessage();
      target.setSize(item.getTransferredBytes());
      setStatus(4);
    } catch (IOException e) {
      if (item.getState() == 1) {
        item.setState((short) 2);
      }

      retryNeeded = true;
      errMsg = e.getMessage() + " (Please make sure you have the read/write permission, and the network has good connection)";
      setStatus(4);
      target.setSize(item.getTransferredBytes());

      throw e;
    } finally {
      // Mode 5 applies once: after any bytes were reported it reverts to 0, so a retried item asks
      // instead of overwriting again.
      if ((item.getOverwriteMode() == 5) && (item.getReportedBytes() > 0)) {
        item.setOverwriteMode(0);
      }
      // Saved before the report closes and nulls the field, so a retry can still disconnect it in
      // the background.
      FtpSession savedSession = session;

      reportItemResult(errMsg, null, retryNeeded);

      if (retryNeeded) {
        FtpSession.disconnectInBackground(savedSession, false);
      }

      if (status == 1) {
        queue.refresh();
      } else {
        queue.refresh();
      }
    }
  }

  /**
   * After an upload (1) or two-site copy (3), applies the target site's permission rule to the new
   * target, except on protocols 6 and 7. Rule 2 copies the parent folder's permissions. Rule 3, on
   * two-site copies only, copies the source's permissions through the other session. A false
   * result queues a PermissionItem already in state 4, which the scan releases without running; an
   * exception queues one without setting its state.
   */
  private void queueEntryTasks(TransferItem item, FtpSession sourceSession,
          FtpSession targetSession) {
    item.cleanupUpload();

    short type = item.getTransferKind();

    if ((type == 1) || (type == 3)) {
      FtpSession otherSession = null;
      FtpSession permissionSession;

      // On two-site copies the target session takes the permissions and the source session is the
      // other side; on uploads the passed session already belongs to the target.
      if (type == 3) {
        permissionSession = targetSession;
        otherSession = sourceSession;
      } else {
        permissionSession = sourceSession;
      }

      FtpFile target = (FtpFile) item.getTargetSite();
      FtpSite site = (FtpSite) target.getSite();

      if ((site.getPermissionInheritance() == 2) && (site.getProtocol() != 6) && (site.getProtocol() != 7)) {
        try {
          if (!permissionSession.applyParentPermissions(target)) {
            PermissionItem item2 = new PermissionItem();
            item2.setSourceSite(target);
            item2.setSourceFilter(item.getTargetFilter());
            item2.inheritance = site.getPermissionInheritance();
            item2.setState((short) 4);

            queue.requeueWith(item, new Object[]{item2});
          }
        } catch (Exception e) {
          PermissionItem item2 = new PermissionItem();
          item2.setSourceSite(target);
          item2.setSourceFilter(item.getTargetFilter());
          item2.inheritance = site.getPermissionInheritance();
          queue.requeueWith(item, new Object[]{item2});
        }
      }

      if ((site.getPermissionInheritance() == 3) && (type == 3) && (site.getProtocol() != 6) && (site.getProtocol() != 7)) {
        try {
          if (!permissionSession.copyFromSession(target, otherSession,
                  item.getSourceSite())) {
            PermissionItem item2 = new PermissionItem();
            item2.setSourceSite(item.getSourceSite());
            item2.setSourceFilter(item.getSourceFilter());
            item2.setTargetSite(item.getTargetSite());
            item2.setTargetFilter(item.getTargetFilter());
            item2.inheritance = site.getPermissionInheritance();
            item2.setState((short) 4);

            queue.requeueWith(item, new Object[]{item2});
          }

          // Once tried, the rule 3 path returns whether it succeeded or not.
          return;
        } catch (Exception e) {
          PermissionItem item2 = new PermissionItem();
          item2.setSourceSite(item.getSourceSite());
          item2.setSourceFilter(item.getSourceFilter());
          item2.setTargetSite(item.getTargetSite());
          item2.setTargetFilter(item.getTargetFilter());
          item2.inheritance = site.getPermissionInheritance();

          queue.requeueWith(item, new Object[]{item2});
          return;
        }
      }
    }
  }

  /**
   * Sets permissions on a remote entry. Inheritance 5 applies the item's provider, 2 copies the
   * parent folder's permissions, and 3 copies them from the target through fxpSession. Both
   * sessions first go through the usual connect and timeout steps. A recursive folder is then
   * listed, and each child is queued as its own PermissionItem with transfer type 7 and the same
   * settings; otherwise the item is finished.
   */
  private void applyPermissions(TransferItem item) {
    PermissionItem t = (PermissionItem) item;
    FileEntry source = item.getSourceSite();
    FileEntry target = item.getTargetSite();

    if (source.isRemote()) {
      if (session == null) {
        log.error("Session is null!");
        return;
      }
      if (session.getClient() == null) {
        session.ensureConnected();
        session.setKeepAlive(false);
      } else if (!session.isConnected()) {
        session.connect();
      }

      if (session.getTimeout() != (GlobalOption.getInstance().getTimeout() * 1000)) {
        try {
          session.setTimeout(GlobalOption.getInstance().getTimeout() * 1000);
        } catch (IOException e) {
          reportItemResult(e.getMessage(), null, true);

          return;
        }
      }

      FtpClient client = session.getClient();
      if ((client == null) || !session.isConnected()) {
        String errMsg = "FTP client is not connected!";
        item.setState((short) 2);
        item.recordAttempt(threadId);
        setStatus(4);

        FtpSession savedSession = session;
        reportItemResult(errMsg, null, true);
        FtpSession.disconnectInBackground(savedSession, false);

        return;
      }
    }

    // Target session for the permission inherited from another site
    if (t.inheritance == 3) {
      if (target == null) {
        log.error("Target file is null!");
        return;
      }
      if (target.isRemote()) {
        if (fxpSession == null) {
          log.error("fxpSession is null!");
          return;
        }
        if (fxpSession.getClient() == null) {
          fxpSession.ensureConnected();
          fxpSession.setKeepAlive(false);
        } else if (!fxpSession.isConnected()) {
          fxpSession.connect();
        }

        if (fxpSession.getTimeout() != (GlobalOption.getInstance().getTimeout() * 1000)) {
          try {
            fxpSession.setTimeout(GlobalOption.getInstance().getTimeout() * 1000);
          } catch (IOException e) {
            reportItemResult(e.getMessage(), null, true);

            return;
          }
        }

        FtpClient client = fxpSession.getClient();
        if ((client == null) || !fxpSession.isConnected()) {
          String errMsg = "FTP FXP client is not connected!";
          item.setState((short) 2);
          item.recordAttempt(threadId);
          setStatus(4);

          FtpSession savedFxpSession = fxpSession;
          reportItemResult(errMsg, null, true);
          FtpSession.disconnectInBackground(savedFxpSession, false);

          return;
        }
      }
    }

    String errMsg = null;
    try {
      // A local source throws at once and ends in the failure path: state 2 and the retry
      // countdown.
      if (!source.isRemote()) {
        throw new FtpException("Operation not supported");
      }

      if (t.inheritance == 5) {
        AclProvider n = t.provider;

        if (n == null) {
          reportItemResult("Permission is null", null, false);
          return;
        }

        session.putPermissions((FtpFile) source, n);
      } else if (t.inheritance == 2) {
        if (!session.applyParentPermissions((FtpFile) source)) {
          reportItemResult("Failed to inherit permission from parent", null, false);
          return;
        }
      } else if (t.inheritance == 3) {
        if (fxpSession == null) {
          reportItemResult("Target file's FXP session is null", null, false);
          return;
        }
        if (!fxpSession.copyFromSession((FtpFile) item.getTargetSite(),
                session, source)) {
          reportItemResult("Failed to inherit permission from parent", null, false);
          return;
        }
      } else {
        reportItemResult("Unsupported permission inheritance type", null, false);
        return;
      }

      if (t.recursive && source.isDirectory()) {
        ((FtpFile) source).setSession(session);
        if (!((FtpFile) source).changeDirectory(source.getAbsolutePath())) {
          reportItemResult("Failed to change to the remote directory!", null, true);
          return;
        }

        FileEntry[] fls = source.listTree(true, true);
        if (fls == null) {
          reportItemResult("Failed to retrieve the remote directory", null, true);
          return;
        }

        lastListedDir = source;
        Comparator sorter = null;

        // Children are ordered by the bundled source panel's comparator when bundled, otherwise by
        // entryComparator.
        if (bundled) {
          sorter = ((FileBrowserPanel) item.getSourceFilter()).getFilterDialogAction().getComparator();
        } else if (!bundled) {
          sorter = entryComparator;
        }

        synchronized (fls) {
          Arrays.sort(fls, sorter);
        }

        ArrayList tempItems = new ArrayList(fls.length);
        synchronized (fls) {
          BrowserTab folderSource = item.getSourceFilter();

          for (int i = 0; i < fls.length; i++) {
            PermissionItem n = new PermissionItem();

            n.setSourceSite(fls[i]);
            n.setSourceFilter(folderSource);
            n.setTransferType((short) 7);
            n.provider = t.provider;
            n.inheritance = t.inheritance;
            n.recursive = t.recursive;
            n.setOverwriteMode(t.getOverwriteMode());

            tempItems.add(n);
          }
        }

        TransferItem[] children = new TransferItem[tempItems.size()];
        tempItems.toArray(children);
        // Children are queued under this item; the item itself is not finished here.
        queue.addChildItems(item, children);
      } else {
        queue.finishItem(item);
      }
    } catch (IOException e) {
      if (item.getState() == 1) {
        item.setState((short) 2);
      }

      errMsg = e.getMessage();
      setStatus(4);
    } catch (FtpException e) {
      if (item.getState() == 1) {
        item.setState((short) 2);
      }

      errMsg = e.getMessage();
      setStatus(4);
    } finally {
      // The report always asks for retry, so even a success records an attempt.
      reportItemResult(errMsg, null, true);

      if (status == 1) {
        queue.refresh();
      } else {
        queue.refresh();
      }
    }
  }

  /**
   * Deletes the item's entry. Local entries and remote files are deleted directly. A remote folder
   * is first deleted whole. On S3 sites, or when that fails, it is listed and split into tasks:
   * one for all file children and one per subfolder, each linked to the folder item through
   * createTask or addDependency. The folder item is then queued after its children.
   */
  private void deleteItem(TransferItem item) {
    FileEntry source = item.getSourceSite();
    if (source.isRemote()) {
      if (session == null) {
        log.error("Session is null!");
        return;
      }
      if (session.getClient() == null) {
        session.ensureConnected();
        session.setKeepAlive(false);
      } else if (!session.isConnected()) {
        session.connect();
      }

      if (session.getTimeout() != (GlobalOption.getInstance().getTimeout() * 1000)) {
        try {
          session.setTimeout(GlobalOption.getInstance().getTimeout() * 1000);
        } catch (IOException e) {
          reportItemResult(e.getMessage(), null, true);

          return;
        }
      }

      FtpClient client = session.getClient();
      if ((client == null) || !session.isConnected()) {
        String errMsg = "FTP client is not connected!";
        item.setState((short) 2);
        item.recordAttempt(threadId);
        setStatus(4);

        FtpSession savedSession = session;
        reportItemResult(errMsg, null, true);
        FtpSession.disconnectInBackground(savedSession, false);

        return;
      }
    }

    String errMsg = null;
    try {
      if (!source.isRemote()) {
        source.delete();
      } else {
        if (source.isDirectory()) {
          ((FtpFile) source).setSession(session);
          try {
            if (((FtpSite) source.getSite()).isS3()) {
              throw new FtpException("S3 site should delete the files directly");
            }
            session.deleteFile((FtpFile) source);
          } catch (FtpException e) {
            // could not delete the folder directly, schedule file/folder deletion
            item.setState((short) 2);
            // The folder must be entered before listing; failure releases the item with retry.
            if (!((FtpFile) source).changeDirectory(source.getAbsolutePath())) {
              reportItemResult("Failed to change to the remote directory!", null, true);

              return;
            }

            FileEntry[] fls = source.listTree(true, true);
            if (fls == null) {
              reportItemResult("Failed to retrieve the remote directory", null, true);

              return;
            }

            lastListedDir = source;
            Comparator sorter = null;

            if (bundled) {
              sorter = ((FileBrowserPanel) item.getSourceFilter()).getFilterDialogAction().getComparator();
            } else if (!bundled) {
              sorter = entryComparator;
            }

            synchronized (fls) {
              Arrays.sort(fls, sorter);
            }

            ArrayList tempItems = new ArrayList(fls.length);
            synchronized (fls) {
              BrowserTab folderSource = item.getSourceFilter();

              for (int i = 0; i < fls.length; i++) {
                TransferItem tempItem = new TransferItem();

                tempItem.setSourceSite(fls[i]);
                tempItem.setSourceFilter(folderSource);
                tempItem.setTransferType((short) 2);
                tempItem.setOverwriteMode(item.getOverwriteMode());

                tempItems.add(tempItem);
              }
            }

            // An empty folder is deleted now and finished.
            if (tempItems.size() == 0) {
              session.deleteFile((FtpFile) source);
              queue.finishItem(item);
              return;
            }

            List tasks = new ArrayList(tempItems.size());

            for (int i = 0; i < tempItems.size(); i++) {
              TransferItem n = (TransferItem) tempItems.get(i);
              if (n.getSourceSite().isFile()) {
                tasks.add(n);
              } else {
                // Each subfolder gets its own task. An item without a transfer id gets a new task
                // linked to the child's id; otherwise the two ids are linked directly.
                TaskItem child = queue.createTask(tempItems.subList(i, i + 1), null);
                if (item.getTransferId() == null) {
                  ArrayList x = new ArrayList();
                  x.add(item);
                  queue.createTask(x, child.getTransferId());
                } else {
                  queue.addDependency(item.getTransferId(), child.getTransferId());
                }
              }
            }

            if (tasks.size() > 0) {
              TaskItem child = queue.createTask(tasks, null);
              if (item.getTransferId() == null) {
                ArrayList x = new ArrayList();
                x.add(item);
                queue.createTask(x, child.getTransferId());
              } else {
                queue.addDependency(item.getTransferId(), child.getTransferId());
              }
            }

            // The folder's own item goes last in the list of children added under it.
            tempItems.add(item);

            queue.addChildItems(item, tempItems.toArray());
            return;
          }
        } else {
          session.deleteFile((FtpFile) source);
        }
      }

      queue.finishItem(item);
    } catch (IOException e) {
      if (item.getState() == 1) {
        item.setState((short) 2);
      }

      errMsg = e.getMessage();
      setStatus(4);
    } catch (FtpException e) {
      if (item.getState() == 1) {
        item.setState((short) 2);
      }

      errMsg = e.getMessage();
      setStatus(4);
    } finally {
      reportItemResult(errMsg, null, true);

      if (status == 1) {
        queue.refresh();
      } else {
        queue.refresh();
      }
    }
  }

  /**
   * Downloads one item into its local target. Link entries are resolved, folders become child
   * items, and entries of unknown type are looked up by name in their folder. A file is fetched
   * after the overwrite choice. Afterwards the date may be copied, bookmarks imported, the
   * checksum verified and follow-ups queued, and for types 3 and 4 the file is handed to a viewer
   * or opened.
   */
  private void copyItem(TransferItem item) throws IOException, FtpException {
    if (session == null) {
      log.error("Session is null!");

      return;
    }
    if (session.getClient() == null) {
      session.ensureConnected();
      session.setKeepAlive(false);
    } else if (!session.isConnected()) {
      session.connect();
    }

    if (session.getTimeout() != (GlobalOption.getInstance().getTimeout() * 1000)) {
      try {
        session.setTimeout(GlobalOption.getInstance().getTimeout() * 1000);
      } catch (IOException e) {
        reportItemResult(e.getMessage(), null, true);

        return;
      }
    }

    FtpClient client = session.getClient();
    FtpFile fl = (FtpFile) item.getSourceSite();
    FileEntry target = item.getTargetSite();
    FtpSite site = (FtpSite) fl.getSite();
    String errMsg = null;
    boolean retryNeeded = false;

    if ((client == null) || !session.isConnected()) {
      errMsg = "FTP client is not connected!";
      item.setState((short) 2);
      item.recordAttempt(threadId);
      setStatus(4);

      FtpSession savedSession = session;
      reportItemResult(errMsg, null, true);
      FtpSession.disconnectInBackground(savedSession, false);
      return;
    }

    boolean importBookmarks = false;
    fl.setSession(session);
    // A link (type 3) is resolved only when the site keeps paths. The entry named by its
    // description under the same parent replaces the source, and the item is released with no
    // error, so a later scan downloads it. Any failure gives a message without retry, which sets
    // state 4.
    if (fl.getType() == 3) {
      FtpSite server = (FtpSite) fl.getSite();
      if (server.isKeepPath()) {
        FtpFile parent = (FtpFile) fl.getParentFile();
        if (parent == null) {
          errMsg = "Link file's parent is null";
        } else if (fl.getDescription() == null) {
          errMsg = "Link file's name is null";
        } else {
          FtpFile child = FtpFile.resolve(parent, fl.getDescription());
          if (child != null) {
            item.setSourceSite(child);
          } else {
            errMsg = "Failed to parse the link file";
          }
        }
      } else {
        errMsg = "Failed to parse the link file";
      }

      reportItemResult(errMsg, null, false);

      return;
    }
    // A missing local folder is created; an existing non-folder target fails without retry.
    if (fl.isDirectory()) {
      if (!target.exists2()) {
        target.makeDirectory(null);
      } else if (!target.isDirectory()) {
        reportItemResult("Target already exists and it is not a directory!", null, false);

        return;
      }

      if (!fl.changeDirectory(fl.getAbsolutePath())) {
        reportItemResult("Failed to change to the remote directory!", null, false);

        return;
      }

      FileEntry[] fls = fl.listTree(true, true);
      if (fls == null) {
        reportItemResult("Failed to retrieve the remote directory", null, true);

        return;
      }

      lastListedDir = fl;
      Comparator sorter = null;
      if (bundled) {
        sorter = ((FileBrowserPanel) item.getSourceFilter()).getFilterDialogAction().getComparator();
      } else if (!bundled) {
        sorter = entryComparator;
      }
      synchronized (fls) {
        Arrays.sort(fls, sorter);
      }

      ArrayList<TransferItem> items = new ArrayList<TransferItem>(fls.length);
      synchronized (fls) {
        BrowserTab folderSource = item.getSourceFilter();
        BrowserTab folderTarget = item.getTargetFilter();

        for (int i = 0; i < fls.length; i++) {
          String childName = DialogUtil.applyCaseMode(fls[i].
                  getName2(), fls[i], item.getTargetSite());
          if (childName == null) {
            continue;
          }

          TransferItem n = new TransferItem();
          n.setSourceSite(fls[i]);
          n.setSourceFilter(folderSource);
          n.setTargetSite(FileEntry.child(item.getTargetSite(),
                  childName));
          n.setTargetFilter(folderTarget);
          n.setOverwriteMode(item.getOverwriteMode());

          items.add(n);
        }
      }

      queue.addChildItems(item, items.toArray());
      reportItemResult(null, null, false);

      return;
    }

    FileEntry[] sourceEntries = null;
    // When the source folder changes and the thread is bundled, the folder is entered and its
    // listing (the cached one when DirectoryCache has it) is shown in the source panel.
    // sourceEntries keeps it for the lookup below.
    if ((lastListedDir == null) || !lastListedDir.equals(fl.getParentFile())) {
      FtpFile dir = (FtpFile) fl.getParentFile();
      if (dir == null) {
        reportItemResult("Parent file is null!", null, false);

        return;
      }
      dir.setSession(session);

      if (bundled && (item.getSourceFilter() != null) && dir.changeDirectory(dir.getAbsolutePath())) {
        lastListedDir = dir;
        FileEntry[] cached = DirectoryCache.getInstance().getListing(dir);
        if (cached != null) {
          sourceEntries = cached;
          if (session.getStatusListener() != null) {
            session.getStatusListener().reportInfo("---> LIST (cached)");
          }
          ((FileBrowserPanel) item.getSourceFilter()).getFilterDialogAction().changeDirectory(cached, dir, false, false);
        } else if ((sourceEntries = dir.listTree(true, true)) != null) {
          ((FileBrowserPanel) item.getSourceFilter()).getFilterDialogAction().changeDirectory(sourceEntries, dir, false, false);
        }
      }
    }
    // An entry of unknown type (0) is looked up by name in its folder's listing. A match replaces
    // the source and the item is released to run again; no match fails it.
    if (fl.getType() == 0) {
      FtpFile dir = (FtpFile) fl.getParentFile();
      if (dir == null) {
        reportItemResult("Parent file is null!", null, false);

        return;
      }
      dir.setSession(session);

      if (sourceEntries == null) {
        sourceEntries = dir.listTree(true, true);
      }

      if (sourceEntries != null) {
        for (int i = 0; i < sourceEntries.length; i++) {
          FtpFile test = (FtpFile) sourceEntries[i];
          if (test.getName2().equals(fl.getName2())) {
            item.setSourceSite(test);
            reportItemResult(null, null, false);

            return;
          }
        }
      }

      reportItemResult("Unknown source type. It should be either directory or file", null, false);
      queue.refresh();

      return;
    }

    // Type 5 with a category that downloads onto the bookmark file imports the bookmarks
    // afterwards and turns off the permission-copy flag given to the dialog.
    if (item.getTransferType() == 5 && ((CategoryItem) item).category != null
            && target.equals(BookmarkSyncDialog.getBookmarkFile())) {
      importBookmarks = true;
    }

    if (target.exists2()) {
      // Target exists; choice: 0 ask, 1 overwrite, 2 skip, 3 resume, 4 rename
      boolean fxp = false;
      if (!importBookmarks && ((site.getPermissionInheritance() == 3) ||
              ((site.getPermissionInheritance() == 1)
              && Customizations.matchesSfpPattern(fl.getPath())))) {
        fxp = true;
      }

      int choice = item.getOverwriteMode();
      if (choice == 5) {
        choice = 1;
      }
      if (choice == 0) {
        // The site's rule gets 0 as its last argument here, where uploads pass 1, two-site copies
        // 3 and local copies 2.
        choice = site.resolveOverwrite(AppContext.compareSizes(fl.getLength(), target.getLength()), 0);
      }

      if (choice == 0) {
        if (GlobalOption.getInstance().isSoundEnabled() &&
                !GlobalOption.getInstance().getSoundTriggers()[0][2].trim().equals("")) {
          DialogUtil.playSound(GlobalOption.getInstance().getSoundTriggers()[0][2]);
        }

        String command;
        if (GlobalOption.getInstance().isTriggerEnabled()
                && !(command = GlobalOption.getInstance().getSoundTriggers()[1][2].trim()).equals("")) {
          DialogUtil.runProcess(command,
                  GlobalOption.getInstance().getSoundTriggers()[2][2].trim(), null, new FileEntry[]{target});
        }

        SiteOverwriteDialog soirdElem = new SiteOverwriteDialog(item, fxp);
        soirdElem.setVisible(true);
        int result = soirdElem.getResult();
        if (result == 2) {
          item.setState((short) 2);
          setStatus(1);
          reportItemResult(null, null, false);
          AppContext.getInstance().getMainWindow().refreshToolbar();
          return;
        }
        if ((choice = soirdElem.getChoice()) == -1
                && (choice = site.resolveOverwrite(AppContext.compareSizes(fl.getLength(), target.getLength()), 0)) == 0) {
          ErrorLog.fail();
        }
      }

      if (choice == 3) {
        if ((site.getPermissionInheritance() != 3) &&
                ((site.getPermissionInheritance() != 1) || !Customizations.matchesSfpPattern(fl.getPath()))) {
          // Resume uses the local file's length when the session can restart and starts at 0 when
          // it cannot; with restart disabled the offset is left unchanged.
          if (!session.isRestartDisabled()) {
            if (session.canRestart()) {
              item.setStartOffset(target.getLength());
            } else {
              item.setStartOffset(0);
            }
          }
        } else {
          choice = 1;
        }
      }
      if (choice == 1) {
        client.reset();
        item.setStartOffset(0);
      }
      if (choice == 4) {
        String newFileName = JOptionPane.showInputDialog(
                "New File Name:");

        if ((newFileName != null) && !newFileName.trim().equals("")) {
          FileEntry newFile = FileEntry.child(target.getParentFile(), newFileName);

          TransferItem rqnewItem = new TransferItem();
          rqnewItem.setSourceSite(item.getSourceSite());
          rqnewItem.setSourceFilter(item.getSourceFilter());
          rqnewItem.setTargetSite(newFile);
          rqnewItem.setTargetFilter(item.getTargetFilter());

          queue.addChildItems(item, new TransferItem[]{rqnewItem});
          reportItemResult(null, null, false);

          return;
        }
        item.setState((short) 2);
        setStatus(1);
        AppContext.getInstance().getMainWindow().refreshToolbar();
        reportItemResult(null, null, false);

        return;
      }
      // Skip still verifies the existing file's checksum; a mismatch deletes it and releases the
      // item with retry, so it is fetched again.
      if (choice == 2) {
        try {
          verifyChecksum(target);
        } catch (IOException e) {
          target.delete();
          reportItemResult(e.getMessage(), null, true);
          queue.refresh();
          return;
        }
        queue.finishItem(item);
        reportItemResult(null, null, false);

        return;
      }
    }

    try {
      // An empty source needs no transfer: the target is just created, and a failure to create
      // gives a message without retry.
      if (fl.getLength() == 0L) {
        if (!target.createNewFile()) {
          errMsg = "Failed to create the file: " + target.getPath();
          retryNeeded = false;
        }
      } else {
        session.setProgressListener(new ProgressSink(this, item), TransferQueue.DEFAULT_INTERVAL);
        // With UTF-8 names, the session changes into the source folder when needed and retrieves
        // by bare name; otherwise it retrieves by absolute path.
        if (site.isUtf8Names()) {
          FtpFile parentFile = (FtpFile) fl.getParentFile();
          String sourceDir = session.getCurrentDirectory();

          if (parentFile == null) {
            if (!sourceDir.equals(site.getRootPath())) {
              session.changeRemoteDirectory(site.getRootPath());
            }
          } else if (!parentFile.equals(FtpFile.forSite((FtpSite) parentFile.getSite(), sourceDir))) {
            session.changeRemoteDirectory(parentFile.getAbsolutePath());
          }
          session.retrieveFile(target.getAbsolutePath(), fl.getName2());
        } else {
          session.retrieveFile(target.getAbsolutePath(), fl.getAbsolutePath());
        }
      }

      // preserve time
      if (site.isPreserveTimes() && fl.getLastModified() != null && (!site.isS3() || fl.getLength() == 0L)) {
        // Date copying needs the preserve option and a known date. On S3 sites it happens only for
        // empty files, and the date is then replaced by the one the session reports.
        target.setLastModified(fl.getLastModified());
        if (site.isS3()) {
          target.setLastModified(session.getLastModified(fl.getPath(), null));
        }
      }

      if (importBookmarks) {
        // The item's category receives the imported sites, or the site category when none is
        // found; with neither, the import fails.
        Category tree = (Category) AppContext.getInstance().getCategoryTable().get(((CategoryItem) item).category);
        if (tree == null && (tree = BookmarkManager.getInstance().getSiteCategory()) == null) {
          reportItemResult("Failed to retrieve the bookmarks", null, false);
          return;
        }
        BookmarkDialog.importSites(BookmarkDialog.exportTypes[0], BookmarkSyncDialog.getBookmarkFile().getPath(), tree, "UTF-8");
      }

      // A checksum mismatch deletes the download and releases the item with retry.
      try {
        verifyChecksum(target);
      } catch (IOException e) {
        target.delete();
        reportItemResult(e.getMessage(), null, true);
        queue.refresh();
        return;
      }

      queueEntryTasks(item, session, null);

      String command;
      if (GlobalOption.getInstance().isTriggerEnabled()
              && !(command = GlobalOption.getInstance().getSoundTriggers()[1][3].trim()).equals("")) {
        DialogUtil.runProcess(command,
                GlobalOption.getInstance().getSoundTriggers()[2][3].trim(), null, new FileEntry[]{target});
      }

      // Same finishing rule as uploads: after a pause only a complete file is finished.
      if (status != 1) {
        queue.finishItem(item);
      } else if (item.getFileSize() == item.getTransferredBytes()) {
        queue.finishItem(item);
      } else {
        item.setState((short) 2);
      }

      if (item.getTransferType() == 3) {
        // run the last matching automatic action on the downloaded file
        FileEntry downloaded = item.getTargetSite();
        List actions = ViewerRegistry.getInstance().getViewers();
        ViewerEntry action = null;
        int i;
        // Searches viewers from last to first for one whose confirmLoad accepts the file. Example
        // with three viewers where only the first accepts: i runs 2, 1, 0 and stops at 0. The
        // viewer thread's run is called directly, so it runs on this thread.
        for (i = actions.size() - 1; i >= 0
                && !(action = (ViewerEntry) actions.get(i)).viewer.confirmLoad(downloaded); i--) {
        }
        if (i >= 0 && action != null) {
          new OpenViewerThread(action, downloaded, null).run();
        }
      } else if (item.getTransferType() == 4) {
        // open the downloaded file
        FileEntry downloaded = item.getTargetSite();
        // Type 4 opens the file with its associated program, or in the active panel's editor when
        // none is found.
        AssociatedProgram association = TransferRegistry.findCallback(downloaded);
        if (association == null) {
          ((FilePanel) AppContext.getInstance().getActivePanel()).editFile(downloaded);
        } else {
          AppContext.getInstance();
          FilePanel.openWithProgram(association, downloaded);
        }
      }
    } catch (UserCanceledException fi1) {
      setStatus(1);
    } catch (FtpException e) {
      if (item.getState() == 1) {
        item.setState((short) 2);
      }

      retryNeeded = true;
      errMsg = e.getMessage();
      setStatus(4);

      // Rethrown after marking a retry; run's handler then finds currentItem already released by
      // the finally block.
      throw e;
    } catch (FileNotFoundException e) {
      // A missing local target aborts the transfer and ends the item in state 4 without retry.
      session.abortTransfer();
      item.setState((short) 4);
      errMsg = "Target file is not found on the disk: " + e.getMessage();
    } catch (SocketException e) {
      retryNeeded = true;
      errMsg = e.getMessage();
      item.setState((short) 2);
      setStatus(4);
    } catch (IOException e) {
      retryNeeded = true;
      // With the session still up and the target folder present, the error is reported with a hint
      // about disk space and permissions. A missing folder is created and no message is set, so
      // the retry report only counts an attempt and the next try writes into it.
      if (session.isConnected()) {
        FileEntry dir = target.getParentFile();
        if (dir != null) {
          if (dir.exists2()) {
            if (item.getState() == 1) {
              item.setState((short) 2);
            }
            errMsg = e.getMessage()
                    + " (Please make sure you have enough disk space, read/write permission, and the network has good connection)";
            setStatus(4);
          } else {
            dir.makeDirectory(null);
          }
        }
      } else {
        if (item.getState() == 1) {
          item.setState((short) 2);
        }
        errMsg = e.getMessage();
        setStatus(4);
      }
    } finally {
      if ((item.getOverwriteMode() == 5) && (item.getReportedBytes() > 0)) {
        item.setOverwriteMode(0);
      }
      FtpSession savedSession = session;

      reportItemResult(errMsg, null, retryNeeded);

      if (retryNeeded) {
        FtpSession.disconnectInBackground(savedSession, false);
      }

      if (status == 1) {
        queue.refresh();
      } else {
        queue.refresh();
      }
    }
  }

  /**
   * Moves an entry within one server with a single command from the source path to the target
   * path. On S3 sites the folder is then entered and listed, and each child is queued as its own
   * item with the same transfer type and a target under the new path. A local source throws, which
   * run treats as an escaped failure.
   */
  private void moveWithinSite(TransferItem item) throws IOException, FtpException {
    FileEntry source = item.getSourceSite();
    if (!source.isRemote()) {
      throw new FtpException("Unsupported operation.");
    }

    if (session == null) {
      log.error("Session is null!");
      return;
    }
    if (session.getClient() == null) {
      session.ensureConnected();
      session.setKeepAlive(false);
    } else if (!session.isConnected()) {
      session.connect();
    }

    if (session.getTimeout() != (GlobalOption.getInstance().getTimeout() * 1000)) {
      try {
        session.setTimeout(GlobalOption.getInstance().getTimeout() * 1000);
      } catch (IOException e) {
        reportItemResult(e.getMessage(), null, true);
        return;
      }
    }

    FtpClient client = session.getClient();
    if ((client == null) || !session.isConnected()) {
      String errMsg = "FTP client is not connected!";
      item.setState((short) 2);
      item.recordAttempt(threadId);
      setStatus(4);

      FtpSession savedSession = session;
      reportItemResult(errMsg, null, true);
      FtpSession.disconnectInBackground(savedSession, false);
      return;
    }

    String errMsg = null;
    try {
      session.sendCommandBucket(item.getSourceSite().getPath(), item.getTargetSite().getPath());
      if (((FtpSite) item.getSourceSite().getSite()).isS3()) {
        // S3 folders are moved by moving their children
        if (!((FtpFile) source).changeDirectory(source.getAbsolutePath())) {
          reportItemResult("Failed to change to the remote directory!", null, true);
          return;
        }

        FileEntry[] fls = source.listTree(true, true);
        if (fls == null) {
          reportItemResult("Failed to retrieve the remote directory", null, true);
          return;
        }

        lastListedDir = source;
        Comparator sorter = null;
        if (bundled) {
          sorter = ((FileBrowserPanel) item.getSourceFilter()).getFilterDialogAction().getComparator();
        } else if (!bundled) {
          sorter = entryComparator;
        }
        synchronized (fls) {
          Arrays.sort(fls, sorter);
        }

        ArrayList<TransferItem> items = new ArrayList<TransferItem>(fls.length);
        synchronized (fls) {
          BrowserTab folderSource = item.getSourceFilter();
          BrowserTab folderTarget = item.getTargetFilter();

          for (int i = 0; i < fls.length; i++) {
            String childName = fls[i].getName2();
            TransferItem n = new TransferItem();
            n.setSourceSite(fls[i]);
            n.setSourceFilter(folderSource);
            n.setTargetSite(FtpFile.resolve((FtpFile) item.getTargetSite(), childName));
            n.setTargetFilter(folderTarget);
            n.setOverwriteMode(item.getOverwriteMode());
            n.setTransferType(item.getTransferType());

            items.add(n);
          }
        }

        queue.addChildItems(item, items.toArray());
      } else {
        queue.finishItem(item);
      }
    } catch (IOException e) {
      if (item.getState() == 1) {
        item.setState((short) 2);
      }

      errMsg = e.getMessage();
      setStatus(4);
    } catch (FtpException e) {
      if (item.getState() == 1) {
        item.setState((short) 2);
      }

      errMsg = e.getMessage();
      setStatus(4);
    } finally {
      // Retry is always requested, so each move records an attempt.
      reportItemResult(errMsg, null, true);

      if (status == 1) {
        queue.refresh();
      } else {
        queue.refresh();
      }
    }
  }

  /**
   * Copies a file directly between two servers, from the source session to the target session.
   * Folder handling, link resolution, unknown-type lookup, the target listing cache and the
   * overwrite choice follow the upload and download code; resume reads the target's size from the
   * target server. On failure both sessions are disconnected in the background.
   */
  private void fxpTransfer(TransferItem item) throws IOException, FtpException {
    // Unregistered: state 4, a warning, and a release with a message and no retry.
    if (!AppContext.getInstance().registered) {
      item.setState((short) 4);
      ResourceBundle b = ResourceBundle.getBundle("resources/bundle/strings");
      AppContext.getInstance().getLogger(null).reportWarning(b.getString("This_function_is_available_in_CrossFTP_Pro_only"));
      reportItemResult("FXP is available in CrossFTP Pro only.", null, false);
      return;
    }

    if (session.getClient() == null) {
      session.ensureConnected();
      session.setKeepAlive(false);
    } else if (!session.isConnected()) {
      session.connect();
    }

    if (fxpSession.getClient() == null) {
      fxpSession.ensureConnected();
      fxpSession.setKeepAlive(false);
    } else if (!fxpSession.isConnected()) {
      fxpSession.connect();
    }

    // Both sessions' timeouts are set to 0 for the copy, instead of the option value used by the
    // other jobs.
    if (session.getTimeout() != 0) {
      try {
        session.setTimeout(0);
      } catch (IOException e) {
        reportItemResult(e.getMessage(), null, true);
        return;
      } catch (FtpException e) {
        reportItemResult(e.getMessage(), null, true);
        return;
      }
    }

    if (fxpSession.getTimeout() != 0) {
      try {
        fxpSession.setTimeout(0);
      } catch (IOException e) {
        reportItemResult(null, e.getMessage(), true);
        return;
      } catch (FtpException e) {
        reportItemResult(e.getMessage(), null, true);
        return;
      }
    }

    FtpClient client = session.getClient();
    FtpClient fxpClient = fxpSession.getClient();
    FtpFile fl = (FtpFile) item.getSourceSite();
    FtpFile target = (FtpFile) item.getTargetSite();
    FtpSite site = (FtpSite) fl.getSite();
    FtpSite targetSite = (FtpSite) target.getSite();
    String errMsg = null;
    boolean retryNeeded = false;

    // The source side reports through the first message and the target side through the second, so
    // each shows in its own session's listener.
    if ((client == null) || !session.isConnected()) {
      errMsg = "Source FTP client is not connected!";
      item.setState((short) 2);
      setStatus(4);

      FtpSession savedSession = session;
      reportItemResult(errMsg, null, true);
      FtpSession.disconnectInBackground(savedSession, false);
      return;
    }
    if ((fxpClient == null) || !fxpSession.isConnected()) {
      String errMsg2 = "Target FTP client is not connected!";
      item.setState((short) 2);
      setStatus(4);

      FtpSession savedFxpSession = fxpSession;
      reportItemResult(null, errMsg2, true);
      FtpSession.disconnectInBackground(savedFxpSession, false);
      return;
    }

    if (fl.getType() == 3) {
      FtpSite server = (FtpSite) fl.getSite();
      if (server.isKeepPath()) {
        FtpFile parent = (FtpFile) fl.getParentFile();
        if (parent == null) {
          errMsg = "Link file's parent is null";
        } else if (fl.getDescription() == null) {
          errMsg = "Link file's name is null";
        } else {
          FtpFile child = FtpFile.resolve(parent, fl.getDescription());
          if (child != null) {
            item.setSourceSite(child);
          } else {
            errMsg = "Failed to parse the link file";
          }
        }
      } else {
        errMsg = "Failed to parse the link file";
      }

      reportItemResult(errMsg, null, false);

      return;
    }

    fl.setSession(session);
    target.setSession(fxpSession);

    if (fl.isDirectory()) {
      if (!target.exists2()) {
        HashCodeHelper att = null;
        // A new target folder gets attributes built from the source when the target site copies
        // permissions from another site (3).
        if (targetSite.getPermissionInheritance() == 3) {
          att = new HashCodeHelper(null, fl);
        }

        target.makeDirectory(att);
      } else {
        if (!target.isDirectory() && (target.getType() != 0)) {
          reportItemResult(null, "Target already exists and it is not a directory!", false);

          return;
        }
        if (target.getType() == 0) {
          reportItemResult(null, "Target file type is unknown", true);

          return;
        }
      }

      if (!fl.changeDirectory(fl.getAbsolutePath())) {
        reportItemResult("Failed to change to the source directory!", null, false);

        return;
      }

      FileEntry[] fls = fl.listTree(true, true);
      if (fls == null) {
        reportItemResult("Failed to retrieve the source directory", null, true);

        return;
      }

      lastListedDir = fl;
      Comparator sorter = null;
      if (bundled) {
        sorter = ((FileBrowserPanel) item.getSourceFilter()).getFilterDialogAction().getComparator();
      } else if (!bundled) {
        sorter = entryComparator;
      }
      synchronized (fls) {
        Arrays.sort(fls, sorter);
      }

      ArrayList<TransferItem> items = new ArrayList<TransferItem>(fls.length);
      synchronized (fls) {
        BrowserTab folderSource = item.getSourceFilter();
        BrowserTab folderTarget = item.getTargetFilter();

        for (int i = 0; i < fls.length; i++) {
          String childName = DialogUtil.applyCaseMode(fls[i].
                  getName2(), fls[i], item.getTargetSite());
          if (childName == null) {
            continue;
          }

          TransferItem n = new TransferItem();
          n.setSourceSite(fls[i]);
          n.setSourceFilter(folderSource);
          n.setTargetSite(FtpFile.resolve((FtpFile) item.getTargetSite(), childName));
          n.setTargetFilter(folderTarget);
          n.setOverwriteMode(item.getOverwriteMode());

          items.add(n);
        }
      }

      queue.addChildItems(item, items.toArray());
      reportItemResult(null, null, false);

      return;
    }

    FileEntry[] sourceEntries = null;

    // Refreshes the bundled source panel as copyItem does. A cached listing is only shown here, so
    // the lookup below lists the folder itself.
    if ((lastListedDir == null) || !lastListedDir.equals(fl.getParentFile())) {
      FtpFile dir = (FtpFile) fl.getParentFile();
      if (dir == null) {
        reportItemResult("Parent file is null!", null, false);

        return;
      }
      dir.setSession(session);

      if (bundled && (item.getSourceFilter() != null) && dir.changeDirectory(dir.getAbsolutePath())) {
        lastListedDir = dir;
        FileEntry[] cached = DirectoryCache.getInstance().getListing(dir);
        if (cached != null) {
          if (session.getStatusListener() != null) {
            session.getStatusListener().reportInfo("---> LIST (cached)");
          }
          ((FileBrowserPanel) item.getSourceFilter()).getFilterDialogAction().changeDirectory(cached, dir, false, false);
        } else if ((sourceEntries = dir.listTree(true, true)) != null) {
          ((FileBrowserPanel) item.getSourceFilter()).getFilterDialogAction().changeDirectory(sourceEntries, dir, false, false);
        }
      }
    }
    if (fl.getType() == 0) {
      FtpFile parent = (FtpFile) fl.getParentFile();
      if (parent == null) {
        reportItemResult("Parent file is null!", null, false);

        return;
      }
      parent.setSession(session);

      if (sourceEntries == null) {
        sourceEntries = parent.listTree(true, true);
      }

      if (sourceEntries != null) {
        for (int i = 0; i < sourceEntries.length; i++) {
          FtpFile test = (FtpFile) sourceEntries[i];
          if (test.getName2().equals(fl.getName2())) {
            item.setSourceSite(test);
            reportItemResult(null, null, false);

            return;
          }
        }
      }

      reportItemResult("Unknown source type. It should be either directory or file", null, false);
      queue.refresh();

      return;
    }

    // Now fl is a file, target type not sure yet
    FtpFile parent = (FtpFile) target.getParentFile();

    if (parent == null) {
      reportItemResult(null, "Parent file is null!", false);

      return;
    }

    // Same target-folder cache as uploads, listed through the target session. A folder that cannot
    // be entered is created, and the item is released in state 2 with retry, carrying a message
    // only when creation failed.
    if ((lastTargetDir == null) || !lastTargetDir.equals(parent)) {
      DirectoryCache.getInstance().removeCachedFiles(parent);

      if (lastTargetDir != null) {
        DirectoryCache.getInstance().removeCachedFiles(lastTargetDir);
      }
      parent.setSession(fxpSession);

      if (!parent.changeDirectory(parent.getAbsolutePath())) {
        if (!parent.makeDirectory(null)) {
          errMsg = "Failed to create the parent file.";
        }
        item.setState((short) 2);
        reportItemResult(null, errMsg, true);

        return;
      }

      lastTargetDir = parent;
      FileEntry[] tempEntries = parent.listTree(true, true);
      if (tempEntries == null) {
        reportItemResult("Failed to retrieve the target directory", null, true);

        return;
      }

      DirectoryCache.getInstance().removeCachedFiles(parent);

      remoteEntries = new ArrayList<FtpFile>();
      if (bundled) {
        bundleEntries = new ArrayList<FtpFile>();
      }

      synchronized (tempEntries) {
        for (int i = 0; i < tempEntries.length; i++) {
          FtpFile fn = (FtpFile) tempEntries[i];
          if (!fn.isDirectory()) {
            remoteEntries.add(fn);
          }
          if (bundled) {
            bundleEntries.add(fn);
          }
        }
      }
      log.debug("Sort the listed dir for comparison.");

      Collections.sort(remoteEntries, entryComparator);
    }

    try {
      boolean resume = false;
      FtpFile old = null;

      // check if target exists
      if (remoteEntries != null) {
        target.setType((short) 1);
        target.setLastModified(new Date(item.getStartTime()));

        int left = 0;
        int right = remoteEntries.size() - 1;

        while (left <= right) {
          int mid = (left + right) / 2;

          if (entryComparator.compare(target, remoteEntries.get(mid)) > 0) {
            left = mid + 1;
          } else if (entryComparator.compare(target, remoteEntries.get(mid)) < 0) {
            right = mid - 1;
          } else {
            old = (FtpFile) remoteEntries.get(mid);
            break;
          }
        }

        if (old == null) {
          remoteEntries.add(left, target);
        }
      }

      if ((old != null) && (old.getLength() > 0)) {
        target = old;
        old.setSession(fxpSession);

        item.setTargetSite(target);

        // Target exists; choice: 0 ask, 1 overwrite, 2 skip, 3 resume, 4 rename
        FtpSite existingSite = (FtpSite) old.getSite();
        int choice = item.getOverwriteMode();
        if (choice == 5) {
          choice = 1;
        }
        if (choice == 0) {
          choice = existingSite.resolveOverwrite(AppContext.compareSizes(fl.getLength(), target.getLength()), 3);
        }

        boolean fxp = false;
        if ((targetSite.getPermissionInheritance() == 3) ||
                ((targetSite.getPermissionInheritance() == 1)
                && Customizations.matchesSfpPattern(fl.getPath()))) {
          fxp = true;
          if (choice == 3) {
            choice = 1;
          }
        }

        if (choice == 0) {
          if (GlobalOption.getInstance().isSoundEnabled() &&
                  !GlobalOption.getInstance().getSoundTriggers()[0][2].trim().equals("")) {
            DialogUtil.playSound(GlobalOption.getInstance().getSoundTriggers()[0][2]);
          }

          SiteOverwriteDialog soirdElem = new SiteOverwriteDialog(item, fxp);
          soirdElem.setVisible(true);
          int result = soirdElem.getResult();
          if (result == 2) {
            item.setState((short) 2);
            setStatus(1);
            reportItemResult(null, null, false);
            AppContext.getInstance().getMainWindow().refreshToolbar();
            return;
          }
          if ((choice = soirdElem.getChoice()) == -1
                  && (choice = existingSite.resolveOverwrite(AppContext.compareSizes(fl.getLength(), target.getLength()), 3)) == 0) {
            ErrorLog.fail();
          }
        }

        if (choice == 3) {
          if ((targetSite.getPermissionInheritance() != 3) &&
                  ((targetSite.getPermissionInheritance() != 1) || !Customizations.matchesSfpPattern(fl.getPath()))) {
            resume = true;

            long resumePoint;

            try {
              // The resume point is the target's size on the target server; a failure to read it
              // releases the item with retry.
              resumePoint = fxpSession.getFileSize(target.getPath());
            } catch (FtpException e) {
              reportItemResult(null, e.getMessage(), true);

              return;
            }

            target.setSize(resumePoint);

            // The start offset is the byte count already on the item. A target client that is not
            // open is resumed and the offset taken from the target's length instead, or reset to 0
            // on failure.
            item.setStartOffset(item.getTransferredBytes());

            if (!fxpClient.isOpen()) {
              try {
                fxpClient.resume();
                item.setStartOffset(target.getLength());
              } catch (FtpException e) {
                if (fxpSession.getStatusListener() != null) {
                  fxpSession.getStatusListener().reportDebug(e.getMessage());
                }
                fxpClient.reset();
                item.setStartOffset(0);
              }
            }

            queue.refresh();
          } else {
            choice = 1;
          }
        }
        if (choice == 1) {
          resume = false;
          client.reset();
          item.setStartOffset(0);
        }
        if (choice == 4) {
          String newFileName = JOptionPane.showInputDialog(
                  "New File Name:");

          if ((newFileName != null) && !newFileName.trim().equals("")) {
            FtpFile newFile = FtpFile.resolve((FtpFile) target.getParentFile(), newFileName);
            TransferItem rename = new TransferItem();
            rename.setSourceSite(item.getSourceSite());
            rename.setSourceFilter(item.getSourceFilter());
            rename.setTargetSite(newFile);
            rename.setTargetFilter(item.getTargetFilter());

            queue.addChildItems(item, new TransferItem[]{rename});
            reportItemResult(null, null, false);

            return;
          }
          item.setState((short) 2);
          setStatus(1);
          AppContext.getInstance().getMainWindow().refreshToolbar();
          reportItemResult(null, null, false);

          return;
        }
        if (choice == 2) {
          queue.finishItem(item);
          reportItemResult(null, null, false);

          return;
        }
      }

      String sourceName = fl.getAbsolutePath();
      String targetName = target.getAbsolutePath();

      // Each side with UTF-8 names changes into the entry's folder on its own session when needed
      // and uses the bare name; a side without them uses its absolute path.
      if (site.isUtf8Names()) {
        FtpFile parentFile = (FtpFile) fl.getParentFile();
        String sourceDir = session.getCurrentDirectory();

        if (parentFile == null) {
          if (!sourceDir.equals(site.getRootPath())) {
            session.changeRemoteDirectory(site.getRootPath());
          }
        } else if (!parentFile.equals(FtpFile.forSite((FtpSite) parentFile.getSite(), sourceDir))) {
          session.changeRemoteDirectory(parentFile.getAbsolutePath());
        }

        sourceName = fl.getName2();
      }

      if (targetSite.isUtf8Names()) {
        FtpFile parentFile = (FtpFile) target.getParentFile();
        String targetDir = fxpSession.getCurrentDirectory();

        if (parentFile == null) {
          if (!targetDir.equals(targetSite.getRootPath())) {
            fxpSession.changeRemoteDirectory(targetSite.getRootPath());
          }
        } else if (!parentFile.equals(FtpFile.forSite((FtpSite) parentFile.getSite(), targetDir))) {
          fxpSession.changeRemoteDirectory(parentFile.getAbsolutePath());
        }

        targetName = target.getName2();
      }

      // The last argument is the target's known length, which is the resume point when resuming.
      session.transferBetweenSessions(sourceName, fxpSession, targetName, resume, target.getLength());
      target.setSize(fl.getLength());

      long modifiedTime = System.currentTimeMillis();
      // The full source length is added to the queue's byte total in one step after the copy.
      queue.addBytes(fl.getLength());

      queueEntryTasks(item, session, fxpSession);

      if (old == null) {
        if (bundled && (bundleEntries != null) && (item.getTargetFilter() != null)) {
          bundleEntries.add(target);
          FileEntry[] localFiles = new FileEntry[bundleEntries.size()];
          bundleEntries.toArray(localFiles);
          ((FileBrowserPanel) item.getTargetFilter()).getFilterDialogAction().changeDirectory(localFiles, (FtpFile) lastTargetDir, false, false);
        }
      }

      // Both branches finish the item, so a completed copy is done whether paused or not.
      if (status != 1) {
        queue.finishItem(item);
      } else {
        queue.finishItem(item);
      }
    } catch (UserCanceledException fi1) {
      // Cancelling pauses the thread; the finally block still releases the item.
      setStatus(1);
      return;
    } catch (FtpException e) {
      // FTP and socket failures mark a retry, record the counted bytes as the target size and
      // enter the retry countdown; IO failures add a hint and are rethrown.
      if (item.getState() == 1) {
        item.setState((short) 2);
      }

      retryNeeded = true;
      errMsg = e.getMessage();
      setStatus(4);
      target.setSize(item.getTransferredBytes());
      return;
    } catch (SocketException e) {
      if (item.getState() == 1) {
        item.setState((short) 2);
      }

      retryNeeded = true;
      errMsg = e.getMessage();
      setStatus(4);
      target.setSize(item.getTransferredBytes());
      return;
    } catch (IOException e) {
      if (item.getState() == 1) {
        item.setState((short) 2);
      }

      retryNeeded = true;
      errMsg = e.getMessage() + " (Please make sure you have good network connection)";
      setStatus(4);
      target.setSize(item.getTransferredBytes());

      throw e;
    } finally {
      if ((item.getOverwriteMode() == 5) && (item.getReportedBytes() > 0)) {
        item.setOverwriteMode(0);
      }
      FtpSession savedSession = session;
      FtpSession savedFxpSession = fxpSession;

      reportItemResult(errMsg, null, retryNeeded);

      if (status == 1) {
        queue.refresh();
      } else {
        queue.refresh();
      }

      // On retry, both sessions, saved before the report closed them, are disconnected in the
      // background.
      if (retryNeeded) {
        if (savedSession != null) {
          FtpSession.disconnectInBackground(savedSession, true);
          session = null;
        }

        if (savedFxpSession != null) {
          FtpSession.disconnectInBackground(savedFxpSession, true);
          fxpSession = null;
        }
      }
    }
  }

  /**
   * Copies one item between local files or archive entries on the local thread. A folder is
   * created and expanded into child items, and an existing target goes through the overwrite
   * choice. Archive targets are copied with the archive library's cp; other files are streamed
   * through the thread's StreamCopier, with progress sent to a ProgressSink.
   */
  private void transferLocalFile(TransferItem item) {
    // One copier per thread, reused across items; abort sets its aborted flag.
    if (transferTask == null) {
      transferTask = new StreamCopier(this);
    }

    FileEntry source = item.getSourceSite();
    FileEntry target = item.getTargetSite();
    String errMsg = null;

    // Switching the cached target flushes pending archive changes when the previous target was
    // inside an archive.
    setLocalSite(target);

    if (source.isDirectory()) {
      if (!target.exists2()) {
        target.mkdirs();
      } else if (!target.isDirectory()) {
        // An existing non-folder target ends in state 4, with the message stored on the item and
        // shown as a warning.
        item.setState((short) 4);
        String message = "Target already exists and it is not a directory!";
        item.setSourceErrorMessage(message);
        AppContext.getInstance().getLogger(null).reportWarning(message);

        reportItemResult(null, null, false);

        return;
      }

      FileEntry[] tempStuff;

      // Plain folders are listed through the file chooser's view, honouring the hidden-files
      // option; archive folders list their own children.
      if (!source.isLinked()) {
        FileSystemView cX = AppContext.getInstance().getFileChooser().getFileSystemView();
        File[] files = cX.getFiles(source.getLocalFile(), !GlobalOption.getInstance().isShowLocalHiddenFiles());
        tempStuff = new FileEntry[files.length];

        for (int i = 0; i < files.length; i++) {
          tempStuff[i] = FileEntry.fromFile(files[i]);
        }
      } else {
        tempStuff = source.listChildren();
      }

      BrowserTab folderSource = item.getSourceFilter();
      BrowserTab folderTarget = item.getTargetFilter();
      ArrayList<TransferItem> items = new ArrayList<TransferItem>(tempStuff.length);
      for (int i = 0; i < tempStuff.length; i++) {
        String childName = DialogUtil.applyCaseMode(tempStuff[i].getName2(),
                tempStuff[i], item.getTargetSite());
        if (childName == null) {
          continue;
        }

        TransferItem newItem = new TransferItem();
        newItem.setSourceSite(tempStuff[i]);
        newItem.setSourceFilter(folderSource);
        FileEntry child;
        // Children of an archive target are resolved through FileUtil, so they stay inside the
        // archive.
        if (target.isLinked()) {
          child = FileUtil.resolveChild((FileUtil) target, childName, false);
        } else {
          child = FileEntry.child(item.getTargetSite(), childName);
        }
        newItem.setTargetSite(child);
        newItem.setTargetFilter(folderTarget);
        newItem.setOverwriteMode(item.getOverwriteMode());

        items.add(newItem);
      }

      queue.addChildItems(item, items.toArray());

      reportItemResult(null, null, false);

      return;
    }

    if (!target.exists2()) {
      FileEntry parent = target.getParentFile();

      // A missing parent folder is created, with its own parents, before copying.
      if ((parent != null) && !parent.exists2()) {
        parent.mkdirs();
      }
    } else {
      // Target exists; choice: 0 ask, 1 overwrite, 2 skip, 3 resume, 4 rename
      int choice = item.getOverwriteMode();
      if (choice == 5) {
        choice = 1;
      }
      if (choice == 0) {
        // Local copies pass rule argument 2. The dialog and fallback follow the upload logic, but
        // the dialog gets no permission-copy flag.
        choice = LocalSite.getInstance().resolveOverwrite(AppContext.compareSizes(source.getLength(), target.getLength()), 2);
      }

      if (choice == 0) {
        if (GlobalOption.getInstance().isSoundEnabled() &&
                !GlobalOption.getInstance().getSoundTriggers()[0][2].trim().equals("")) {
          DialogUtil.playSound(GlobalOption.getInstance().getSoundTriggers()[0][2]);
        }

        String command;
        if (GlobalOption.getInstance().isTriggerEnabled()
                && !(command = GlobalOption.getInstance().getSoundTriggers()[1][2].trim()).equals("")) {
          DialogUtil.runProcess(command,
                  GlobalOption.getInstance().getSoundTriggers()[2][2].trim(), null, new FileEntry[]{target});
        }

        SiteOverwriteDialog soirdElem = new SiteOverwriteDialog(item, false);
        soirdElem.setVisible(true);
        int result = soirdElem.getResult();

        if (result == 2) {
          item.setState((short) 2);
          setStatus(1);
          reportItemResult(null, null, false);
          return;
        }
        if ((choice = soirdElem.getChoice()) == -1
                && (choice = LocalSite.getInstance().resolveOverwrite(AppContext.compareSizes(source.getLength(), target.getLength()), 2)) == 0) {
          ErrorLog.fail();
        }
      }
      if (choice == 3) {
        // Archive targets cannot resume: a warning and a message without retry, which sets state
        // 4.
        if (target.isLinked()) {
          String warning = "Archived items cannot resume";
          AppContext.getInstance().getLogger(null).reportWarning(warning);

          reportItemResult(warning, null, false);

          return;
        }
        // Resume sets the copier's skipInitial flag and the start offset to the target's length,
        // unless the flag is already set.
        if (!transferTask.skipInitial) {
          transferTask.skipInitial = true;
          item.setStartOffset(target.getLength());
        }
      }
      if (choice == 1) {
        transferTask.skipInitial = false;
        item.setStartOffset(0);
      }
      if (choice == 4) {
        String newFileName = JOptionPane.showInputDialog(
                "New File Name:");

        if ((newFileName != null) && !newFileName.trim().equals("")) {
          FileEntry newFile;
          if (!target.isLinked()) {
            newFile = FileEntry.child(target.getParentFile(), newFileName);
          } else {
            newFile = FileUtil.createChild(target.getParentFile(), newFileName);
          }

          TransferItem rqnewItem = new TransferItem();

          rqnewItem.setSourceSite(item.getSourceSite());
          rqnewItem.setSourceFilter(item.getSourceFilter());
          rqnewItem.setTargetSite(newFile);
          rqnewItem.setTargetFilter(item.getTargetFilter());

          queue.addChildItems(item, new TransferItem[]{rqnewItem});
          reportItemResult(null, null, false);

          return;
        }
        item.setState((short) 2);
        setStatus(1);
        AppContext.getInstance().getMainWindow().refreshToolbar();
        reportItemResult(null, null, false);

        return;
      }
      if (choice == 2) {
        queue.finishItem(item);

        reportItemResult(null, null, false);

        return;
      }
    }

    // Archive targets are copied whole from the source's archive file or plain file. An IO failure
    // is warned, and the finally block releases the item with the message and no retry, which sets
    // state 4.
    if (target.isLinked()) {
      File oldFile = source.isLinked() ? ((FileUtil) source).getArchiveFile() :
              source.getLocalFile();
      de.schlichtherle.io.File output = ((FileUtil) target).getArchiveFile();

      try {
        de.schlichtherle.io.File.cp(oldFile, output);
        queue.finishItem(item);
      } catch (IOException g) {
        errMsg = g.getMessage();
        AppContext.getInstance().getLogger(null).reportWarning(g.getMessage());
        return;
      } finally {
        reportItemResult(errMsg, null, false);
      }

      return;
    }

    transferTask.listener = new ProgressSink(this, item);

    InputStream sourceData = null;
    OutputStream targetData = null;

    try {
      // The output is opened with append off.
      sourceData = source.openInputStream();
      targetData = target.openOutputStream(false);

      transferTask.skipInitial = false;
      transferTask.copy(targetData, sourceData, target.getLength());
      // After a pause, only a complete copy is finished; otherwise the item keeps its state.
      if (status != 1) {
        queue.finishItem(item);
      } else if (item.getFileSize() == item.getTransferredBytes()) {
        queue.finishItem(item);
      }
    } catch (IOException g) {
      errMsg = g.getMessage();
      AppContext.getInstance().getLogger(null).reportWarning(g.getMessage());

      return;
    } finally {
      if ((item.getOverwriteMode() == 5) && (item.getReportedBytes() > 0)) {
        item.setOverwriteMode(0);
      }

      // The item is released before the streams are closed, and both streams are closed even after
      // a failure.
      reportItemResult(errMsg, null, false);

      try {
        if (targetData != null) {
          targetData.close();
        }
      } catch (IOException ioe) {
        log.warn("Caught exception closing output stream", ioe);
      }

      try {
        if (sourceData != null) {
          sourceData.close();
        }
      } catch (IOException ioe) {
        log.warn("Caught exception closing output stream", ioe);
      }
    }
  }

  /**
   * The only writer of status. Allowed moves: pause from transferring, paused or retry-waiting;
   * idle from transferring, paused or offline; transferring from paused, idle or retry-waiting;
   * retry-waiting from offline, transferring or retry-waiting; offline from anywhere. Disallowed
   * moves are only logged.
   */
  synchronized private void setStatus(int state) {
    // 6 only plays the finish sound and never stores 6, so status keeps its previous value.
    if (state == 6) {
      if (GlobalOption.getInstance().isSoundEnabled()
              && !GlobalOption.getInstance().getSoundTriggers()[0][3].trim().equals("")) {
        DialogUtil.playSound(GlobalOption.getInstance().getSoundTriggers()[0][3]);
      }

      if (status != 3 && status == 1) {
        return;
      }
    } else if (state == 1) {
      // On pause the local thread clears its cached target, which flushes pending archive changes
      // if that target was inside an archive.
      if (threadId == -1) {
        setLocalSite(null);
      }

      if ((status == 3) || (status == 1)) {
        status = 1;
        owner.setStatus(1);
      } else if (status == 4) {
        // Pausing during the retry wait also clears the countdown.
        status = 1;
        retryCountdown = 0;
      } else {
        log.warn("Try to pause from wrong status: " + status);
      }
    } else if (state == 2) {
      if ((status != 3) && (status != 1) && (status != 5)) {
        log.warn("Try to idle from wrong status: " + status);
      } else {
        // Going idle resets the idle counter, sets the owner's status to 1, relists the bundled
        // panels and clears the listing caches, so the next transfer lists target folders afresh.
        idleCounter = 0;

        status = 2;
        owner.setStatus(1);

        if (bundled) {
          applyBundle(lastSourceDir, savedTargetDir);
        }

        lastTargetDir = null;
        lastListedDir = null;
        pendingList = null;
        remoteEntries = null;
      }
    } else if (state == 3) {
      if ((status != 1) && (status != 2) && (status != 4)) {
        log.warn("Try to transfer from wrong status: " + status);
      } else {
        // When bundling is wanted and allowed, the active browser panel becomes the source, and
        // the opposite side panel joins as target if it is running; a panel on neither side is
        // logged. The lookup is tried once more on a fresh read of the active panel.
        if (toBundle && GlobalOption.getInstance().isTransferToBundle() && !bundled) {
          // bundle with the active remote panel and the panel beside it
          BrowserTab b = AppContext.getInstance().getActivePanel();
          FileBrowserPanel bfs2 = null;
          if (b instanceof FileBrowserPanel) {
            if (b == AppContext.getInstance().getLeftPanel()) {
              BrowserTab other = AppContext.getInstance().getRightPanel();
              if ((other != null) && (other.isRunning())) {
                bfs2 = (FileBrowserPanel) other;
              }

              bundle((FileBrowserPanel) b, bfs2);
            } else if (b != AppContext.getInstance().getRightPanel()) {
              log.error("Cannot find the active panel's remote panel");
            } else {
              BrowserTab other = AppContext.getInstance().getLeftPanel();
              if ((other != null) && (other.isRunning())) {
                bfs2 = (FileBrowserPanel) other;
              }

              bundle((FileBrowserPanel) b, bfs2);
            }
          } else {
            b = AppContext.getInstance().getActivePanel();
            if (b instanceof FileBrowserPanel) {
              if (b == AppContext.getInstance().getLeftPanel()) {
                BrowserTab other = AppContext.getInstance().getRightPanel();
                if ((other != null) && (other.isRunning())) {
                  bfs2 = (FileBrowserPanel) other;
                }

                bundle((FileBrowserPanel) b, bfs2);
              } else if (b != AppContext.getInstance().getRightPanel()) {
                log.error("Cannot find the active panel's remote panel");
              } else {
                BrowserTab other = AppContext.getInstance().getLeftPanel();
                if ((other != null) && (other.isRunning())) {
                  bfs2 = (FileBrowserPanel) other;
                }

                bundle((FileBrowserPanel) b, bfs2);
              }
            }
          }
        }

        // The bundled panels' current folders are remembered for applyBundle when the thread next
        // goes idle.
        if (bundled) {
          if (sourceBundle != null && sourceBundle.getCurrentFile() != null) {
            lastSourceDir = (FtpFile) sourceBundle.getCurrentFile();
          }
          if (targetBundle != null && targetBundle.getCurrentFile() != null) {
            savedTargetDir = (FtpFile) targetBundle.getCurrentFile();
          }
        }

        status = 3;
      }
    } else if (state == 5) {
      // Offline is accepted from any state, without clean-up.
      status = 5;
    } else if (state == 4) {
      // Entering the retry wait clears the local thread's cached target in the same way as
      // pausing.
      if (threadId == -1) {
        setLocalSite(null);
      }

      // The countdown is reloaded from transferring or retry-waiting. From offline the old value
      // is kept, which is 0 on a fresh thread, so the wait ends at once.
      if ((status == 5) || (status == 3) || (status == 4)) {
        if ((status == 3) || (status == 4)) {
          retryCountdown = GlobalOption.getInstance().getRetryDelay();
        }

        status = 4;
      } else {
        log.warn("Try to transfer from wrong status: " + status);
      }
    } else {
      log.error("Unknown new status.");
    }
  }

  public final int getStatus() {
    return status;
  }

  /**
   * Runs only when checksum checking is enabled and the target has a parent. The folder's list is
   * loaded through loadSfv. If that list holds a checksum for the file, a CRC is computed in
   * upper-case hex and compared ignoring case, and a mismatch throws IOException so callers delete
   * the file and retry. With no recorded checksum, nothing is checked.
   */
  private void verifyChecksum(FileEntry target) throws IOException {
    FileEntry dir;
    if (GlobalOption.getInstance().isVerifyChecksum() && (dir = target.getParentFile()) != null) {
      DirectoryCache.getInstance().loadSfv(dir);
      String serverComputed = DirectoryCache.getInstance().getChecksum(target);

      if (serverComputed != null) {
        // Progress goes to the source session's status listener, so callers run this with a
        // session open.
        session.getStatusListener().reportDebug("Verify checksum for " +
                target.getName2());
        ChecksumCalculator checksumCalculator = new CrcChecksumCalculator();
        checksumCalculator.setFormat("hexup");
        checksumCalculator.compute(target, true);

        if (!serverComputed.equalsIgnoreCase(checksumCalculator.getResult())) {
          String message = "Checksum error for " + target.getName2();
          throw new IOException(message);
        }
        session.getStatusListener().reportDebug(
                "Checksum OK: " + target.getName2());
      }
    }
  }
}
