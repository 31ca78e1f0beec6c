package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

/**
 * This class provides support for the GUI to access the remote folder.
 */
public class FileListModel
        extends AbstractListModel
        implements PropertyChangeListener {

    static Log log = LogFactory.getLog(FileListModel.class);

    /**
     * Current browser tab.
     */
    FileBrowserPanel pane = null;

    /**
     * The list of the files in current tab.
     */
    FileEntry[] entries = new FtpFile[0];

    /**
     * Before each new thread of one of these kinds starts, the previous thread of the same kind is
     * interrupted.
     */
    private ListFilesThread listThread = null;
    private SortFilesThread sortThread = null;
    private SearchThread searchThread = null;

    /**
     * This list contains only the files in the search results that match the
     * filter of the current browser pane.
     */
    Vector files = new Vector();

    /**
     * This list contains only the directories in the search results that match
     * the filter of the current browser pane.
     */
    Vector directories = new Vector();

    /**
     * The size of all the files in the directory.
     */
    long totalSize = 0;

    /**
     * The number of listing operations.
     */
    int listingId = 0;

    // The number of sort operations.
    private int sortId = 0;

    // The number of search operations.
    private int searchId = 0;

    /**
     * The FileComparator of sorting the files.
     */
    public Comparator comparator = null;

    private ReconnectThread connectThread = null;
    /**
     * Set by openSession and cleared by closeSession or disconnect. While it is non-null, every
     * further openSession call returns null.
     */
    private FtpSession session = null;

    /**
     * Holds the tasks passed to enqueueTask. cancelTasks casts every element to ContentsUpdater,
     * so only ContentsUpdater instances may be queued here.
     */
    Vector pendingTasks = new Vector(10);

    /**
     * Construct the file list model with an empty list of files.
     *
     * @param pane The current browser tab
     */
    public FileListModel(FileBrowserPanel pane, Comparator comparator) {

        // pane and comparator must be assigned before listDirectory, which reads pane and starts a
        // listing thread right away.
        this.pane = pane;
        this.comparator = comparator;

        // List the current directory for files
        listDirectory(false);
    }

    /**
     * Listening the update in current browser pane. Once there is a change,
     * update the model.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        String prop = evt.getPropertyName();
        if (prop == "directoryChanged" ||
                prop == "fileViewChanged" ||
                prop == "fileFilterChanged" ||
                prop == "FileHidingChanged" ||
                prop == "fileSelectionChanged") {
            listDirectory(false);
        }
    }

    /**
     * Get the number of the sub-directories.
     *
     * @return the number of the sub-directories.
     */
    public final int getDirectoryCount() {
        return directories.size();
    }

    /**
     * Get the total size of all the files in the directory.
     *
     * @return The total size of all the files.
     */
    public final long getTotalSize() {
        return totalSize;
    }

    /**
     * Search in the current directory.
     */
    public final void startSearch() {
        if (searchThread != null) {
            searchThread.interrupt();
        }
        // The old search is interrupted and the id advanced first, so each SearchThread gets a
        // distinct, increasing id.
        searchId++;
        searchThread = new SearchThread(this, searchId);
        searchThread.start();
    }


    public final void refreshResults() {
        // New vectors replace the old ones on every call. Only entries that match the pane's
        // filter are kept. Directories are counted but add nothing to totalSize.
        files = new Vector();
        directories = new Vector();
        totalSize = 0;
        for (int i = 0; i < entries.length; i++) {
            // A null entry is logged and skipped.
            if (entries[i] == null) {
                log.error("getSearchFilesWithoutThread error: File in File " +
                        "cache is null");
            } else {
                // A missing site is only logged; the entry is still filtered and kept.
                if (entries[i].getSite() == null) {
                    log.error("Site is null in getSearchFilesWithoutThread, file: " +
                                    entries[i].getName2());
                }

                if (pane.matchesFilter(entries[i].getName2())) {
                    if (entries[i].isDirectory()) {
                        directories.add(entries[i]);
                    } else {
                        totalSize += entries[i].getLength();
                        files.add(entries[i]);
                    }
                }
            }
        }
        log.debug("Search time in doChangeContents thread: " +
                DateParser.elapsedTime());
    }

    /**
     * Get the number of files.
     *
     * @return The number of the files in the list.
     */
    public final long getFileCount() {
        return files.size();
    }

    /**
     * List the directory for files.
     */
    public final void listDirectory(boolean rescan) {

        FtpFile file = (FtpFile)pane.getCurrentFile();

        // Without a current file nothing is listed, and any running listing thread is left alone.
        if (file == null)
            return;

        // Ends the thread to list files.
        if (this.listThread != null) {
            listThread.interrupt();
        }

        // Run the thread to list files.
        listingId++;
        // listingId was advanced just before, so this thread gets a value no earlier listing had.
        // changeDirectory and refreshListing advance the same counter.
        listThread = new ListFilesThread(this, file, listingId, rescan);
        listThread.start();
    }

    public final void notifyContentsChanged() {
        // Covers rows 0 to getSize() - 1, including parent row 0. With entries null, the range is
        // 0 to -1.
        fireContentsChanged(this, 0, getSize() - 1);
    }

    /**
     * Get the size of FileList.
     *
     * @return The size of the files list in pane.
     */
    public int getSize() {
        if (entries == null) {
            return 0;
        }
        else {
            // The extra 1 is the parent row at index 0. Example: 2 directories and 3 files give 6
            // rows.
            return files.size() + directories.size() + 1;
        }
    }

    /**
     * Return the element in the index of the list.
     *
     * @param index The index in the model.
     * @return The file or directory in the model with the specified index.
     */
    public Object getElementAt(int index) {
        // row 0 is the parent entry "[..]"
        if (index == 0)
            return null;
        // After row 0, directories come first, then files. Example with 2 directories: index 1 is
        // directories[0] and index 3 is files[0].
        index--;
        if (index >= directories.size())
            return files.get(index - directories.size());
        else
            return directories.get(index);
    }

    /**
     * Set FileComparator.
     *
     * @param comparator The comparator used to compare files.
     */
    public final void setComparator(Comparator comparator) {
        // Only stores the comparator. The list is reordered the next time sortFiles runs.
        this.comparator = comparator;
    }

    /**
     * Get FileComparator of the list.
     *
     * @return The comparator of the model.
     */
    public final Comparator getComparator() {
        return comparator;
    }

    /**
     * Get the session belonging to this pane, if it exists
     *
     * @return the current session, may be null
     */
    public final FtpSession getSession() {
        return session;
    }

    /**
     * Lock the session so that it cannot be cancelled
     *
     * @param file   the file from which to extract session info
     * @param target the panel using this session
     * @return the session
     */
    public final synchronized FtpSession openSession(FtpFile file, BrowserTab target) {
        // One session per model: a second caller gets null instead of waiting and must treat that
        // as failure. Every non-null result has to be released with closeSession.
        if (session != null) {
            log.warn("Cannot lock the session. Current session is still in use.");
            return null;
        }
        session = FtpSession.openSession(file, target);

        return session;
    }

    public final boolean hasSession() {
        if (session != null)
            return true;
        return false;
    }

    /**
     * Unlock the current session and mark it as available.
     */
    public final synchronized void closeSession() {
        // Calling this with no session only logs, so a second call after a release changes
        // nothing.
        if (session != null) {
            session.unlock();
            session.setOwnerPanel((BrowserTab) null);
            session = null;
        } else {
            log.debug("Try to unlock a free null session");
        }
    }

    /**
     * Sort the files in the list with a chosen comparator.
     */
    public final void sortFiles() {

        if (this.sortThread != null) {
            sortThread.interrupt();
        }

        sortId++;
        sortThread = new SortFilesThread(this, comparator, sortId);
        sortThread.start();
    }

    /**
     * Close the connection.
     *
     * @param target The specified file browser panel.
     * @param dirChange The file from which to take the session info.
     * */
    public final void disconnect(FileBrowserPanel target, final FtpFile dirChange) {
        FtpSession origSession = null;

        // If the current tab is a local pane, abort the connection
        if (!pane.isRemoteMode()) {
            abortConnect();
            return;
        }

        if (target == null || !(target instanceof FileBrowserPanel)) {
            JOptionPane.showMessageDialog(pane,
                    StringUtil.tran("The current pane is not a " + "remote pane."),
                    StringUtil.tran("Warning"),
                    JOptionPane.WARNING_MESSAGE);
            return;
        }

        // Reuses the session the model already holds, or opens one from dirChange. If a session is
        // obtained either way, the field is non-null after this line.
        origSession = session != null ? session :
                openSession(dirChange, target);
        if (origSession != null) {
            // decouple the session from this model
            if (session != null) {
                abortConnect();
                // The field is cleared directly, without unlock or setOwnerPanel, and the session
                // goes to disconnectInBackground instead.
                session = null;
            }
            FtpSession.disconnectInBackground(origSession, false);
        } else {
            log.error("Cannot get current session in the disconnect.");
        }
    }

    /**
     * Get the file list model for connection and run the reconnecting thread.
     *
     * @param dirChange The directory to be connected.
     * @param rescan True if the session needs to be reconnected.
     */
    public final void connect(FtpFile dirChange, boolean rescan) {
        // A running reconnect is cancelled and the pane's current directory cleared before the new
        // thread starts.
        abortConnect();

        if(pane != null) pane.setCurrentDirectory(null);

        ReconnectThread newThread =
                new ReconnectThread(this, dirChange, pane, rescan);
        newThread.start();
        // Stored only after start; an abortConnect that runs before this line still sees the
        // previous thread.
        connectThread = newThread;
    }

    /**
     * Abort the connection.
     */
    public final void abortConnect() {
        if (this.connectThread != null) {
            ReconnectThread reconThread = this.connectThread;
            // A thread that is already cancelled returns here, so the abort is reported once per
            // thread.
            if (reconThread.cancelled) {
                return;
            }

            reconThread.cancelled = true;
            if (reconThread.session != null) {
                ListingListener ll =
                        AppContext.getInstance().getLogger(reconThread.tab);

                if (reconThread.session.isLocked()) {
                    ll.reportDebug("Connect aborted");
                } else {
                    ll.reportDebug("Reconnect aborted");
                }

                // Only detaches the panel; connectThread still references the thread and its
                // session.
                reconThread.session.setOwnerPanel(null);
            }
        }
    }

    /**
     * Run the thread for moving files to a list of target paths in the current
     * pane.
     *
     * @param files The list of files to move.
     * @param targets The target paths of moving files.
     */
    public final void moveFiles(List files,List targets) {
        this.runInBackground(new MoveTask(this, files, targets));
    }

    /**
     * Run the thread for transfering files in local side and remote side
     * (push/pull).
     *
     * @param dialog The dialog asking options for transferring files.
     * @param src The array of files to transfer.
     * @param sink The corresponding files where the src go.
     * @param monitor The monitor of processing all the files.
     */
    public final void startTransfer(SearchDialog dialog,
                                    FileEntry[] src, FileSink sink,
                                    SearchOptions monitor) {
        ProcessFilesThread procfiles = new ProcessFilesThread(
                this, dialog, src, sink, monitor);
        procfiles.start();
    }

    /**
     * Run the thread to edit options for selected files in the pane.
     */
    public final void applyOptions() {

        LockTask transfer = new LockTask(this);
        Thread t = new Thread(transfer);
        t.start();
     }

    /**
     * Run the thread to edit permissions for selected files in the pane.
     */
    public final void changePermissions() {

        UnlockTask transfer = new UnlockTask(this);
        Thread t = new Thread(transfer);
        t.start();
    }

    /**
     * Run the Thread to delete selected files in the pane.
     */
    public final void deleteSelected() {

        DeleteTask transfer = new DeleteTask(this);
        Thread t = new Thread(transfer);
        t.start();
    }

    public final void editBucketPolicy(final FtpFile file) {
        final FtpSite site = (FtpSite) file.getSite();

        // Nothing happens for sites that are not S3, for a path without a bucket name, or for the
        // bucket equal to the site's own bucket name.
        if (site.isS3()) {
            final String bucket = S3Client.getBucketName(file.getCanonicalPath());
            if (bucket == null) {
                return;
            }
            if (bucket.equals(site.getBucketName())) {
                return;
            }
            this.runInBackground(new BucketPolicyTask(this, file, bucket));
        }

    }

    /**
     * Run the thread that deletes the selected files in the pane.
     *
     * @param queued True to hand the deletions over to the transfer queue.
     */
    public final void deleteSelectedFiles(boolean queued) {
        DeleteThread deleteThread = new DeleteThread(this, queued);
        deleteThread.start();
    }

    /**
     * Run the thread for updating metadata.
     *
     * @param entries The files/directories to change metadata.
     * @param options The options for updating metadata.
     */
    public final void updateMetadata(final List entries, final Map policy,
                                            final MetadataUpdater options,
                                            final boolean dirsOnly,
                                            final boolean createMissing) {
        // dirsOnly and createMissing arrive in UpdateMetadataTask as its recurse and force fields.
        this.runInBackground(
                new UpdateMetadataTask(this, entries, policy, options,
                        dirsOnly, createMissing));
    }

    /**
     * Run the thread for chmod the selected files in the pane.
     *
     * @param entries The files to chmod.
     * @param provider The provider for this operation.
     * @param recurse True if need to recurse all the sub-directories.
     */
    public final void applyToFiles(List entries,
                                          AclProvider provider,
                                          boolean recurse) {
        this.runInBackground(new ChmodTask(this, entries, provider, recurse));
    }

    /**
     * Run the thread for setLogging in local pane.
     *
     * @param bucket The bucket.
     * @param file Current local path.
     * @param logging True if we use logging in the operation.
     */
    public final void runRemoteAction(String bucket, BucketLogging file, boolean logging) {
        this.runInBackground(new SetLoggingTask(this, bucket, file, logging));
    }

    /**
     * Run the thread to show the entire listing of directory.
     */
    public final void showRawListing() {

        FtpFile file = (FtpFile)pane.getCurrentFile();

        if (file == null)
            return;

        this.runInBackground(new RawListingTask(this, file));
    }

    /**
     * Run the thread for creating a directory in the pane.
     *
     * @param directory The directory to create.
     * @param helper The bucket location or the permissions to copy, may be null.
     */
    public final void makeDirectory(FileEntry directory,
                                       HashCodeHelper helper) {
        FtpFile file = (FtpFile)directory;
        this.runInBackground(new MakeDirectoryTask(this, file, helper));
    }

    /**
     * Opens an entry of an S3 listing: a bucket or folder is entered, an
     * object is downloaded to a temporary file and shown in its viewer.
     *
     * @param file The selected entry.
     */
    public final void openRemoteEntry(FtpFile file) {
        if (file.isDirectory())
            pane.setCurrentDirectory(file);
        else
            pane.editFileOrDirectory(file);
    }

    /**
     * Run the background task to change directory.
     *
     * @param newPath The path where to cd.
     */
    public final void runTask(FtpFile newPath) {
        DirectoryChanger dirChanger = new DirectoryChanger(this);
        ChdirThread processor = new ChdirThread(this, dirChanger, newPath, null);
        processor.start();
    }

    /**
     * Run the working thread in a runnable for changing directory.
     *
     * @param newContents The new files to show.
     * @param dir The destination directory of cd process.
     * @param updateCache If the contents should be copied first.
     * @param sortFiles If sort files to show.
     */
    public final void changeDirectory(FileEntry[] newContents, FtpFile dir,
                                             boolean updateCache,
                                             boolean sortFiles) {

        // Order matters: set the directory, advance the id, and deactivate older queued updaters,
        // then queue the new one. Only the newest updater stays pending.
        pane.setDirectory(dir, false);
        listingId++;
        cancelTasks(pendingTasks);

        if (updateCache) {
            // The array is copied so later changes to newContents do not reach the queued updater.
            // The entries themselves are shared.
            FileEntry[] cacheContents = new FileEntry[newContents.length];
            System.arraycopy(newContents, 0, cacheContents, 0,
                    newContents.length);

            this.enqueueTask(new ContentsUpdater(this,
                    cacheContents, 0, entries, 0, listingId, sortFiles));
        } else {
            this.enqueueTask(new ContentsUpdater(this,
                    newContents, 0, entries, 0, listingId, sortFiles));
        }
    }

    /**
     * Run the working thread that refresh the listing of files.
     */
    public final void refreshListing() {

        this.listingId++;
        // Unlike changeDirectory, older pending updaters are not cancelled here.
        this.enqueueTask(new ContentsUpdater(this,
                new FileEntry[0], 0, this.entries, 0,
                this.listingId, false));
    }

    /**
     * Do the command raw.
     *
     * @param command The command to run raw.
     * @param refresh If to list the directory.
     */
    public final void runCommand(String command,  boolean refresh) {

        FileEntry file = pane.getCurrentFile();
        FtpSite site = null;

        // Commands are handled only for a remote pane with a current file.
        if (file == null || !pane.isRemoteMode())
            return;

        site = (FtpSite)file.getSite();

        // The first space-separated token picks the action, and rest is the text after it,
        // trimmed. Example: "cd  docs" gives commandType "cd" and rest "docs". An empty or
        // all-space command does nothing.
        StringTokenizer st = new StringTokenizer(command, " ");

        if (st.hasMoreTokens()) {
            String commandType = st.nextToken();
            String rest = command.substring(commandType.length()).trim();

            // cd and CWD are handled here by resolving the path; no command is sent, and a path
            // that resolves to null is ignored.
            if (commandType.equalsIgnoreCase("cd") ||
                    commandType.equalsIgnoreCase("CWD")) {
                FtpFile nFile = FtpFile.resolve((FtpFile) file, rest);
                if (nFile != null)
                    pane.setCurrentDirectory(nFile);
                return;
            }

            // Except on protocol 5, "ls" (exact case) or LIST (any case) becomes a rescanning
            // listing instead of a raw command.
            if (site.getProtocol() != 5 &&
                    (commandType.equals("ls") ||
                      commandType.equalsIgnoreCase("LIST"))) {
                this.listDirectory(true);
                return;
            }
            this.runInBackground(
                    new RawCommandTask(this, file, command, refresh));
        }
    }

    /**
     * Run the task in the background thread.
     *
     * @param task The runnable task for the background thread.
     */
    private static void runInBackground(Runnable task) {
        // Every call starts a new thread. Concurrent tasks on one model fail at openSession
        // instead of sharing its session.
        new Thread(task).start();
    }

    /**
     * Put the best appropriate runnable task as the last on the event-dispatching thread.
     *
     * @param task The content updater task to do after the work is done.
     */
    public final void enqueueTask(Runnable task) {
        // Recorded before scheduling, so cancelTasks can deactivate it even before the event
        // thread runs it.
        pendingTasks.addElement(task);

        SwingUtilities.invokeLater(task);
    }

    /**
     * Cancell all the threads in pending state.
     *
     * @param pending The list of threads to be ended.
     */
    public static void cancelTasks(Vector pending) {
        // Deactivates and removes from the front until empty. An element that is not a
        // ContentsUpdater throws ClassCastException here.
        while (0 < pending.size()) {
            ContentsUpdater update = (ContentsUpdater)pending.elementAt(0);
            update.deactivate();
            pending.remove(0);
        }
    }

    /**
     * Get the thread to reconnect remote server.
     *
     * @return The thread used for reconnecting server.
     */
    public final ReconnectThread getConnectThread() {
        return this.connectThread;
    }

    /**
     * Set the thread for reconnecting remote server.
     *
     * @param transfer The thread used for reconnecting.
     */
    public final void setConnectThread(ReconnectThread transfer) {
        this.connectThread = transfer;
    }
}
