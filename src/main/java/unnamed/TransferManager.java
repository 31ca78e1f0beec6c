/*
 * Coordinates transfer threads that share one TransferQueue: a primary thread, a secondary thread
 * given the active text pane, and a numbered pool of workers. stop and abort reach pool workers,
 * workers dropped by setThreadCount and both fixed threads; start skips the dropped workers. Each
 * of these ends in setStatus, which refreshes the queue. A stop passes through status 1 and
 * settles into STATUS_PAUSE once all pool workers report status 2. The fixed threads are created
 * lazily by their getters, so most methods create them as a side effect.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JTextPane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Supervise one or more Transfer Threads and supply with work for different engines from a single queue.
 */
public class TransferManager {
    private static Log log = LogFactory.getLog(TransferManager.class);

    /**
     * Queue is stopped.
     */
    public static final int STATUS_PAUSE = 2;
    /**
     * Queue is actively transferring.
     */
    public static final int STATUS_RUNNING = 3;

    /**
     * Starts at STATUS_PAUSE; setStatus can also store 1 for a stop request that has not yet
     * settled.
     */
    private int status = STATUS_PAUSE;
    private TransferQueue queue = null;
    private TransferThread primaryThread = null, secondaryThread = null;
    private List<TransferThread> workers = Collections.synchronizedList(new ArrayList<TransferThread>());
    /**
     * Holds workers taken out of the pool by setThreadCount so that stop and abort still reach
     * them, until removeIdleWorkers drops those reporting status 2.
     */
    private List<TransferThread> idleWorkers = Collections.synchronizedList(new ArrayList<TransferThread>());


    public final void setQueue(TransferQueue queue) {
        this.queue = queue;
    }

    public final void setStatus(int status) {
        // Status 1 is a stop request; it becomes STATUS_PAUSE once all workers are idle
        if (status == 1) {
            // Stored first, so the manager stays at 1 when any worker is not at status 2 or the
            // primary thread is at 3.
            this.status = status;
            
            int i;
            for (i = 0; i < workers.size(); i++) {
                if (workers.get(i).getStatus() != 2)
                    break;
            }
            
            // The loop exits at the first worker not at status 2, so i reaching the size means
            // every worker is at 2; an empty pool passes directly.
            if (i >= workers.size() && 
                    getPrimaryThread().getStatus() != 3) {
                this.status = STATUS_PAUSE;

                FtpSession.cleanupIdleSessions();
                
                if (GlobalOption.getInstance().isAutoRefreshDir()) {
                    DialogUtil.refreshLocalPanels();
                }
                
                if (GlobalOption.getInstance().isSoundEnabled()) {
                    // Row 0 of the trigger table supplies the sound played here, row 1 the command
                    // and row 2 its working directory. A blank entry skips that step.
                    if (!GlobalOption.getInstance().getSoundTriggers()[0][1].trim().equals("")) {
                        DialogUtil.playSound(GlobalOption.getInstance().getSoundTriggers()[0][1]);
                    }
                }
                
                if (GlobalOption.getInstance().isTriggerEnabled()) {
                    String command = GlobalOption.getInstance().getSoundTriggers()[1][1].trim();
                    if (!command.equals("")) {
                        String dir = GlobalOption.getInstance().getSoundTriggers()[2][1].trim();
                        DialogUtil.runProcess(command, dir, null, null);
                    }
                }
            }
        } else if (status == STATUS_RUNNING) {
            this.status = status;
        } else {
            // Any other value, including STATUS_PAUSE itself, is rejected and the status is kept,
            // but the queue is still refreshed below.
            log.error("Unknown new status");
        }
        
        // queue must be non-null here, so the constructor or setQueue has to supply it before the
        // first status change.
        queue.refresh();
    }

    public final TransferThread getPrimaryThread() {
        // Created and started on first use with worker number -1, the value stopWorker maps back
        // to this thread.
        if (primaryThread == null) {
            primaryThread = new TransferThread(this, false, 
                    queue, null, (short) -1);
            primaryThread.start();
        }
        return primaryThread;
    }
    
    public final TransferThread getSecondaryThread() {
        // Uses the same lazy pattern with number -2 and the text pane that is active when the
        // thread is first created.
        if (secondaryThread == null) {
            secondaryThread = new TransferThread(this, false, queue, 
                    AppContext.getInstance().getActiveTextPane(), (short) -2);
            secondaryThread.start();
        }
        return secondaryThread;
    }

    public final int getStatus() {
        return status;
    }

    public TransferManager(TransferQueue queue) {
        this.queue = queue;
    }
    
    private void removeIdleWorkers() {
        TransferThread worker;
        for (int i = 0; i < idleWorkers.size(); i++) {
            worker = idleWorkers.get(i);
            if (worker.getStatus() == 2) {
                idleWorkers.remove(i);
                // Stepping back after a removal makes sure the element that shifted into index i
                // is checked and not skipped.
                i--;
            }
        }
    }

    public final synchronized void setThreadCount(int count, List textPanes) {
        int i;

        if (workers.size() < count) {
            for (i = workers.size(); i < count; i++) {
                // New workers are numbered from the current size, and only index 0 can get the
                // bundle option. Worker i uses text pane i+1, so textPanes needs at least count+1
                // entries.
                TransferThread newWorker = new TransferThread(this, (i == 0 ? 
                        GlobalOption.getInstance().isTransferToBundle() : false), 
                        queue, (JTextPane) textPanes.get(i + 1), (short)i);
                workers.add(newWorker);
                newWorker.start();
                // Workers added while the queue is running start transferring at once rather than
                // waiting for the next start call.
                if (status == STATUS_RUNNING)
                    newWorker.startTransfer();
            }
        } else if (workers.size() == count) {
            log.debug("Same thread number, do not change current working threads.");
        } else {
            TransferThread worker;
            for (i = count; i < workers.size(); i++) {
                worker = workers.get(i);
                worker.abort(false, false);
                // remove shifts later workers down, hence i--. For example, with 5 workers and
                // count 3, workers 3 and 4 move to the idle list, both removed from index 3.
                idleWorkers.add(workers.remove(i));
                i--;
            }
        }
    }

    public final synchronized void stop() {
        for (int i = 0; i < workers.size(); i++) {
            TransferThread worker = workers.get(i);
            worker.pause();
        }
        
        for (int i = 0; i < idleWorkers.size(); i++) {
            TransferThread worker = idleWorkers.get(i);
            worker.pause();
        }
        
        getPrimaryThread().pause();
        getSecondaryThread().pause();

        if (status == STATUS_PAUSE) {
            log.error("The status has already been idle!");
        } else {
            setStatus(1);
        }
        
        // Pruning runs after the pause, so workers already at status 2 are forgotten and the rest
        // stay listed for the next stop or abort.
        removeIdleWorkers();
    }

    public final synchronized void abort(boolean wipePathCache) {
        for (int i = 0; i < workers.size(); i++) {
            TransferThread worker = workers.get(i);
            worker.abort(true, wipePathCache);
        }
        
        for (int i = 0; i < idleWorkers.size(); i++) {
            TransferThread worker = idleWorkers.get(i);
            worker.abort(true, wipePathCache);
        }
        
        getPrimaryThread().abort(true, wipePathCache);
        getSecondaryThread().abort(true, wipePathCache);
        
        // Unlike stop, abort clears the session caches and always requests status 1, even when the
        // manager is already paused.
        ClearSessionCacheDialog.clearSession(false, true, false);
        setStatus(1);
        
        removeIdleWorkers();
    }

    public final synchronized void stopWorker(int workerNumber, boolean aborted) {
        TransferThread worker;

        if (workerNumber == -1) {
            getPrimaryThread().abort(false, true);
            return;
        }
        if (workerNumber == -2) {
            getSecondaryThread().abort(false, true);
            return;
        }

        // Pool indexes outside the current range are ignored, for example 4 when only 3 workers
        // remain after shrinking.
        if (workerNumber < 0 || workerNumber >= workers.size()) {
            return;
            // Invalid worker number selected for removal
        }

        worker = workers.get(workerNumber);
        worker.abort(false, true);
    }

    /**
     * Lets the assist thread take the view/edit items just added.
     */
    public final void wakeUp() {
        // Creates and starts the secondary thread first if it does not exist yet.
        getSecondaryThread().startTransfer();
    }

    public final int getWorkerCount() {
        return workers.size();
    }

    @Override
    public synchronized String toString() {
        StringBuffer buf = new StringBuffer();
        String ln = System.getProperty("line.separator");

        // The integer addition happens before string concatenation, so 3 pool workers print "5
        // Thread Workers:", counting the primary and secondary threads.
        buf.append(workers.size() + 2 + " Thread Workers:");
        buf.append(ln);

        buf.append(getPrimaryThread().toString());
        buf.append(ln);

        buf.append(getSecondaryThread().toString());
        buf.append(ln);
        
        for (int i = 0; i < workers.size(); i++) {
            buf.append(workers.get(i).toString());
            buf.append(ln);
        }
        
        AppContext.getInstance();
        return buf.toString();
    }

    public final synchronized void start() {
        for (int i = 0; i < workers.size(); i++) {
            TransferThread worker = workers.get(i);
            worker.startTransfer();
        }
        // Workers on the idle list are not restarted; only the current pool and the two fixed
        // threads resume.
        getPrimaryThread().startTransfer();
        getSecondaryThread().startTransfer();
       
        // A repeated start is only logged; the status is still set to STATUS_RUNNING and the queue
        // refreshed.
        if (status == STATUS_RUNNING) {
            log.error("The status has already been transferring!");
        }

        setStatus(STATUS_RUNNING);
    }
}
