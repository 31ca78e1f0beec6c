package unnamed;

import java.util.Date;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

/**
 * One queued transfer task between a source and a target file entry, together
 * with the options that can be parsed from and written to an option string.
 */
public class TransferItem {
    private static Log log = LogFactory.getLog(TransferItem.class);

    /**
     * Source file entry.
     */
    private FileEntry source = null;
    /**
     * Target file entry.
     */
    private FileEntry target = null;
    /**
     * Queue state: 1 processing, 2 waiting, 4 failed.
     */
    private short state = 2;
    /**
     * Number of failed attempts since the last reset.
     */
    private int attempts = 0;
    /**
     * Index of the assigned thread; -1 for a local transfer, -2 for an assistant
     * thread, Short.MIN_VALUE while unassigned.
     */
    private short threadIndex = Short.MIN_VALUE;
    /**
     * Offset added to the byte count passed to setTransferredBytes.
     */
    private long startOffset = 0;  
    /**
     * Transferred bytes, including startOffset.
     */
    private long transferredBytes = 0;
    /**
     * Last reported byte count; the difference to a new report is added to checkpointBytes.
     */
    private long reportedBytes = 0;
    /**
     * Time the transfer started, zero if not started.
     */
    private long startTime = 0;
    /**
     * Time of the latest data transfer.
     */
    private long lastTime = 0;
    /**
     * Previous value of lastTime.
     */
    private long previousTime = 0;
    private String sourceErrorMessage = "";
    private String sourceLastCommand = "";
    private String sourceErrorDetails = "";
    private String targetErrorMessage = "";
    private String targetLastCommand = "";
    private String targetErrorDetails = "";
    /**
     * Position in the queue, -1 if not set.
     */
    private int queuePosition = -1;
    /**
     * Bytes counted since the last speed limit checkpoint.
     */
    private long checkpointBytes = 0;
    /**
     * Time of the last speed limit checkpoint.
     */
    private long checkpointTime = 0;
    /**
     * Set from "ov" or "overwrite" when options are read.
     */
    private int overwriteMode = 0;
    /**
     * Explicit transfer type; zero lets getTransferKind() derive the kind from
     * the source and target entries.
     */
    private short transferType = 0; 
    private BrowserTab sourceFilter = null;
    private BrowserTab targetFilter = null;
    /**
     * Schedule information read from the "se", "st", "si", "sre" and "sit" options.
     */
    private Schedule schedule = null;
    /**
     * Transfer id read from the "tid" option.
     */
    private Integer transferId = null;
    /**
     * Set while the item is locked.
     */
    private boolean locked = false;
    private boolean resumable = false;
    
    /**
     * @param transferType the transferType to set
     */
    public final void setTransferType(short transferType) {
        this.transferType = transferType;
    }

    /**
     * @return the transferType
     */
    public final short getTransferType() {
        return transferType;
    }

    /**
     * @return the transferId
     */
    public final Integer getTransferId() {
        return this.transferId;
    }

    /**
     * @param transferId the transferId to set
     */
    public final void setTransferId(Integer transferId) {
        this.transferId = transferId;
    }

    /**
     * @param schedule the schedule to set
     */
    public final void setSchedule(Schedule schedule) {
        this.schedule = schedule;
    }

    /**
     * @return the schedule
     */
    public final Schedule getSchedule() {
        return this.schedule;
    }
    
    /**
     * @return TRUE if transferType is 1 (synchronize).
     */
    public final boolean isSync() {
        if (this.transferType == 1) {
            return true;
        }
        return false;
    }
    
    /**
     * @return TRUE if transferType is 3, 4 or 5.
     */
    public final boolean isSpecial() {
        // These are transferType values, not kinds.
        if (transferType == 3 || 
            transferType == 4 || 
            transferType == 5) {
            return true;
        }
        return false;
    }
    
    /**
     * @return TRUE if transferType is 2 (delete).
     */
    public final boolean isDelete() {
        if (this.transferType == 2) {
            return true;
        }
        return false;
    }
    
    /**
     * @param sourceErrorDetails the sourceErrorDetails to set
     */
    public final void setSourceErrorDetails(String sourceErrorDetails) {
        this.sourceErrorDetails = sourceErrorDetails;
    }
    
    /**
     * @return the sourceErrorDetails
     */
    public final String getSourceErrorDetails() {
        return this.sourceErrorDetails;
    }
    
    /**
     * @param queuePosition the queuePosition to set
     */
    public final void setQueuePosition(int queuePosition) {
        this.queuePosition = queuePosition;
    }

    /**
     * @return the queuePosition
     */
    public final int getQueuePosition() {
        return this.queuePosition;
    }

    /**
     * @param targetLastCommand the targetLastCommand to set
     */
    public final void setTargetLastCommand(String targetLastCommand) {
        this.targetLastCommand = targetLastCommand;
    }

    /**
     * @return the targetLastCommand
     */
    public final String getTargetLastCommand() {
        return this.targetLastCommand;
    }

    /** 
     * @param targetErrorDetails the targetErrorDetails to set
     */
    public final void setTargetErrorDetails(String targetErrorDetails) {
        this.targetErrorDetails = targetErrorDetails;
    }

    /**
     * @return the targetErrorDetails
     */
    public final String getTargetErrorDetails() {
        return this.targetErrorDetails;
    }

    /**
     * @param targetErrorMessage the targetErrorMessage to set
     */
    public final void setTargetErrorMessage(String targetErrorMessage) {
        this.targetErrorMessage = targetErrorMessage;
    }

    /**
     * @return the targetErrorMessage
     */
    public final String getTargetErrorMessage() {
        return this.targetErrorMessage;
    }

    /** 
     * @param sourceLastCommand the sourceLastCommand to set
     */
    public final void setSourceLastCommand(String sourceLastCommand) {
        this.sourceLastCommand = sourceLastCommand;
    }
    
    /**
     * @return the sourceLastCommand
     */
    public final String getSourceLastCommand() {
        return this.sourceLastCommand;
    } 

    /** 
     * @param overwriteMode the overwriteMode to set
     */
    public final void setOverwriteMode(int overwriteMode) {
        this.overwriteMode = overwriteMode;
    }

    /**
     * @return the overwriteMode
     */
    public final int getOverwriteMode() {
        return this.overwriteMode;
    }

    /**
     * If threadIndex >= 0, returns the thread label with (threadIndex + 1); -1 returns the
     * local transfer thread text, -2 the assistant thread text, anything else the unknown
     * thread text.
     */
    public static String threadLabel(int threadIndex) {
        String statusText = "";
        // Non-negative indexes are shown one-based, so index 0 reads "thread 1". Short.MIN_VALUE,
        // the unassigned value, gets the unknown text.
        if (threadIndex >= 0) {
            statusText += StringUtil.tran("thread") + " " + (threadIndex + 1);
        } else if (threadIndex == -1) {
            statusText += ResourceBundle.getBundle("resources/bundle/strings").getString("local_transfer_thread");
        } else if (threadIndex == -2) {
            statusText += ResourceBundle.getBundle("resources/bundle/strings").getString("assistent_transfer_thread");
        } else {
            statusText += ResourceBundle.getBundle("resources/bundle/strings").getString("unknown_transfer_thread");
        }
        return statusText;
    }
    
    /**
     * Get the status text according to the queue state.
     */
    public final String getStatusText() {
        // States other than 1, 2 and 4 have no status text.
        switch (this.state) {
        case 1:
            String statusText = StringUtil.tran("Processing by");
            statusText += " " + threadLabel(this.threadIndex);
            return statusText;

        case 2:
            if (this.schedule != null) {
                statusText = StringUtil.tran("Start on");
                statusText += " " + AppContext.getInstance().getDateTimeFormat().format(new Date(this.schedule.startTime));
            } else {
                statusText = StringUtil.tran("Queuing");
            }
            return statusText;

        case 4:
            return StringUtil.tran("Failed");

        default:
            break;
        }
        return "";
    }

    /** 
     * @param sourceErrorMessage the sourceErrorMessage to set
     */
    public final void setSourceErrorMessage(String sourceErrorMessage) {
        this.sourceErrorMessage = sourceErrorMessage;
    }

    /**
     * @return the sourceErrorMessage
     */
    public final String getSourceErrorMessage() {
        return this.sourceErrorMessage;
    }

    /**
     * @return the attempts
     */
    public final int getAttempts() {
        return this.attempts;
    }

    /**
     * Counts a failed attempt and marks the remote site(s) of this transfer as last used by the given thread.
     * 
     * @param threadId id of the thread that made the attempt
     */
    public final void recordAttempt(int threadId) {
        this.attempts++;
        
        long currentTime = System.currentTimeMillis();
        FtpSite reportee = null;
        // Only kinds 0, 1 and 3 update a site, and each such site must be an FtpSite or the cast
        // throws. Kind 3 marks both sites with the same time and thread.
        switch (this.getTransferKind()) {
        case 1:
            reportee = (FtpSite) this.target.getSite();
            reportee.setLastAccess(currentTime);
            reportee.setSlotIndex(threadId);
            break;

        case 0:
            reportee = (FtpSite) this.source.getSite();
            reportee.setLastAccess(currentTime);
            reportee.setSlotIndex(threadId);
            break;

        case 3:
            reportee = (FtpSite) this.target.getSite();
            reportee.setLastAccess(currentTime);
            reportee.setSlotIndex(threadId);
            
            reportee = (FtpSite) this.source.getSite();
            reportee.setLastAccess(currentTime);
            reportee.setSlotIndex(threadId);
            break;
        }
    }

    /**
     * Resets the attempts counter.
     */
    public final void resetAttempts() {
        this.attempts = 0;
    }
    
    /**
     * Clears the last error texts of the item.
     */
    public final void clearError() {
        // Attempts, state and thread index are kept; resetAttempts clears the counter separately.
        this.sourceErrorDetails = "";
        this.targetLastCommand = "";
        this.targetErrorDetails = "";
        this.targetErrorMessage = "";
        this.sourceLastCommand = "";
        this.sourceErrorMessage = "";
    }

    /**
     * @return the locked
     */
    public final boolean isLocked() {
        return locked;
    }
    
    /**
     * Transfer speed in bytes per second between startTime and lastTime.
     * 
     * @return -1 if not started, 0 if no time has passed
     */
    public final double getAverageSpeed() {
        if (this.startTime == 0) {
            return -1;
        }
        // startOffset is excluded so that bytes from before a resume do not count toward the
        // speed. Times are in milliseconds, so 2,048,000 bytes over 4,000 ms give 512,000 bytes
        // per second.
        long transferredBytes = this.transferredBytes - this.startOffset;
        long transferredTime = this.lastTime - this.startTime;
        if (transferredTime == 0) {
            return 0;
        }
        return (double) transferredBytes / transferredTime * 1000.0;
    }
    
    /**
     * @param threadIndex the threadIndex to set
     */
    public final void setThreadIndex(short threadIndex) {
        this.threadIndex = threadIndex;
    }

    /**
     * @return the threadIndex
     */
    public final short getThreadIndex() {
        return this.threadIndex;
    }
    
    /**
     * Describes a file entry as "site:path", using "?" for missing parts.
     */
    private static String describeSite(FileEntry item) {
        String msg = "";
        if (item != null && item.getSite() != null) {
            msg += item.getSite().getName();
        } else {
            msg += "?";
        }
        msg += ":";
        // A missing entry gives "?:?", and an entry without a site gives "?:" followed by its
        // path.
        msg += item == null ? "?" : item.getCanonicalPath();
        return msg;
    }

    /**
     * @return a description of the transfer with kind, size, source and target
     */
    public final String getDescription() {
        String value = "";
        try {
            long length = this.getFileSize();
            switch (this.getTransferKind()) {
            case 0:
                value = "Download";
                value += " ";
                value += length >= 0 ? DialogUtil.formatByteSize(length) : "?";
                value += " ";
                value += describeSite(this.source);
                value += " => ";
                value += describeSite(this.target);
                break;

            case 1:
                value = "Upload";
                value += " ";
                value += length >= 0 ? DialogUtil.formatByteSize(length) : "?";
                value += " ";
                value += describeSite(this.source);
                value += " => ";
                value += describeSite(this.target);
                break;

            case 2:
                value = "Copy";
                value += " ";
                value += length >= 0 ? DialogUtil.formatByteSize(length) : "?";
                value += " ";
                value += describeSite(this.source);
                value += " => ";
                value += describeSite(this.target);
                break;

            case 3:
                value = "FXP";
                value += " ";
                value += length >= 0 ? DialogUtil.formatByteSize(length) : "?";
                value += " ";
                value += describeSite(this.source);
                value += " => ";
                value += describeSite(this.target);
                break;

            case 4:
                value = "Sync";
                value += " ";
                value += describeSite(this.source);
                value += " <=> ";
                value += describeSite(this.target);
                break;
                
            case 5:
                value = "Del ";
                value += length >= 0 ? DialogUtil.formatByteSize(length) : "?";
                value += " ";
                value += describeSite(this.source);
                break;

            default:
                break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return value;
    }
   
    /**
     * Lock the transfer item. Must be paired with {@link #unlock()}.
     * When called from the queue and a transferId is set, the lock is refused
     * while the target is not available.
     *
     * @return TRUE if the item was locked
     */
    public final synchronized boolean lock(boolean queueInvoke) {
        // The lock is not reentrant: a second call returns false at once instead of waiting, even
        // from the same thread.
        if (this.locked) {
            log.debug("Already locked on queue item.");
            return false;
        }
        // Only queue calls on items with a transferId consult the queue. A direct call locks
        // whenever the item is not already locked.
        if (queueInvoke && this.transferId != null) {
            if ( ! checkTargetAvailable()) {
                return false;
            }
        }
        this.locked = true;
        return true;
    }
    
    /**
     * Unlock the transfer item.
     */
    public final synchronized void unlock() {
        this.locked = false;
        this.locked = false;
    }
    
    /**
     * Check whether no other queued transfer with the same transferId is active.
     * A delete of a non-canonical source entry is always allowed.
     */
    private synchronized boolean checkTargetAvailable() {
        // This tests transferType 2, which getTransferKind reports as kind 5.
        if (this.transferType == 2 && this.source != null 
                && this.source.isNonCanonical()) {
            return true;
        }
        // This item's monitor is already held when the queue's monitor is taken, so other code
        // must not take them in the opposite order.
        TransferQueue queue = AppContext.getInstance().getQueuePanel().getQueueModel();
        synchronized (queue) { // the task may be released meanwhile (item finished, queue cleared)
            // Availability fails only while the queue still holds a task for this transferId and
            // that id has a pending dependency.
            return !(queue.tasksById.containsKey(this.transferId) && queue.hasPendingDependency(this.transferId));
        }
    }
    
    /**
     * Get the source entry's size.
     * 
     * @return -1 if source is a directory, a file of type 0 or null 
     */
    public final long getFileSize() {
        // Directories, FtpFile entries of type 0 and a missing source all report -1, which
        // getDescription shows as "?".
        if (this.source != null) {
            if (this.source instanceof FtpFile && 
                    ((FtpFile) this.source).getType() == 0) {
                return -1;
            }
            if (this.source.isDirectory()) {
                return -1;
            }
            return this.source.getSize();
        }
        return -1;
    }
    
    /**
     * Get the transfer progress as a fraction of the source size.
     *
     * @return 0 if source is a directory, a file of type 0, null or has no size 
     */
    public final double getProgress() {
        if (this.source != null) {
            if (this.source instanceof FtpFile && 
                    ((FtpFile) this.source).getType() == 0) {
                return 0;
            }
            if (this.source.isDirectory()) {
                return 0;
            }
            long size = getFileSize();
            if (size <= 0) {
                log.warn("Size is small or equal to zero!");
                return 0;
            }  
            // This uses the count that includes startOffset: a size of 1,000, an offset of 400 and
            // 100 new bytes give 0.5.
            return ((double) this.transferredBytes) / size;
        }
        return 0;
    }
    
    /**
     * @return the reportedBytes
     */
    public final long getReportedBytes() {
        return reportedBytes;
    }

    /**
     * @param reportedBytes the reportedBytes to set
     */
    public final void setReportedBytes(long reportedBytes) {
        // Only the difference to the previous report is counted. Reporting 1,000 and then 1,500
        // adds 500 to checkpointBytes, and a lower report subtracts.
        this.checkpointBytes += reportedBytes - this.reportedBytes;
        this.reportedBytes = reportedBytes;
    }
    
    /**
     * For an upload whose source site asks for it, deletes the source entry's parent
     * and clears it.
     */
    public final void cleanupUpload() {
        try {
            if (this.getTransferKind() == 1) {
                FtpSite sourceSite = (FtpSite) this.source.getSite();
                // The parent is cleared only after delete returns. Any exception, including one
                // from the kind lookup, skips the remaining steps.
                if (sourceSite.isVirtual() && this.source.getParent() != null) {
                    this.source.getParent().delete();
                    this.source.setParent(null);
                }
            }
        } catch (Exception ex) {
            // exceptions during cleanup are ignored
        }
    }
    
    /**
     * @return the startTime
     */
    public final long getStartTime() {
        return startTime;
    }

    /** 
     * @param startTime the startTime to set
     */
    public final void setStartTime(long startTime) {
        this.startTime = startTime;
    }
    
    /**
     * Get the action label for this queue item.
     */
    public final String getActionLabel() {
        String label = "";
        switch (this.getTransferKind()) {
        case 0:
            // These fallback texts are not passed through StringUtil.tran.
            if (this.source == null || this.source.getSite() == null) {
                label += "Download site is not defined";
            } else {
                label += StringUtil.tran("Download from")
                              + " " + this.source.getSite().getName();
            }
            break;
            
        case 1:
            if (this.target == null || this.target.getSite() == null) {
                label += "Upload site is not defined";
            } else {
                label += StringUtil.tran("Upload to")
                              + " " + this.target.getSite().getName();
            }
            break;

        case 2:
            if (this.source.isLinked() && this.target.isLinked()) {
                label += StringUtil.tran("Direct archive copy");
            } else if (this.source.isLinked() && ! this.target.isLinked()) {
                label += StringUtil.tran("Extract from archive");
            } else if (! this.source.isLinked() && this.target.isLinked()) {
                label += StringUtil.tran("Compress to archive");
            } else {
                label += StringUtil.tran("Local copy");
            }
            break;

        case 3:
            if (this.source == null || this.source.getSite() == null) {
                label += "Fxp source site is not defined";
            } else if (this.target == null || this.target.getSite() == null) {
                label += "Fxp target site is not defined";
            } else if (this.transferType == 8) {
                label += StringUtil.tran("Move to")
                    + this.target.getSite().getName();
            } else {
                label += StringUtil.tran("FXP from")
                     + " " + this.source.getSite().getName()
                     + " " + StringUtil.tran("to")
                     + " " + this.target.getSite().getName();
            }
            break;
            
        case 4:
            if (this.source == null || this.source.getSite() == null) {
                label += "Synchronization source site is not defined";
            } else if (this.target == null || this.target.getSite() == null) {
                label += "Synchronization target site is not defined";
            } else {
                label += StringUtil.tran("Synchronize between") 
                      + " " + this.source.getSite().getName()
                      + " and " + this.target.getSite().getName();
            }
            break;

        case 5:
            if (this.source == null || this.source.getSite() == null) {
                label += "Delete file's site is not defined";
            } else {
                label += StringUtil.tran("Delete from")
                              + " " + this.source.getSite().getName();
            }
            break;
            
        case 6:
            if (this.source == null || this.source.getSite() == null) {
                label += "CHMOD source site is not defined";
            } else {
                label += StringUtil.tran("CHMOD at")
                              + " " + this.source.getSite().getName();
            }
            break;
 
        case 8:
            if (this.source == null || this.source.getSite() == null) {
                label += "Change metadata's source site is not defined";
            } else {
                label += StringUtil.tran("Change metadata at")
                              + " " + this.source.getSite().getName();
            }
            break;

        case 9:
            if (this.source == null || this.source.getSite() == null) {
                label += "Send command's source site is not defined";
            } else {
                // Kind 9 comes only from transferType 10, which create pairs with CommandItem.
                // Another class carrying that type would fail this cast.
                CommandItem item = (CommandItem) this;
                label += StringUtil.tran("Send command") + " \"" + item.command + "\" "
                              + StringUtil.tran("at") + " " + this.source.getSite().getName();
            }
            break;

        default:
            break;
        }
        return label;
    }

    /**
     * Create a TransferItem from its state, entries, transferred bytes and a comma separated
     * option string of key=value pairs; quoted values may contain commas and doubled quotes.
     * The "to" and "et" options select the class of the created item.
     */
    public static TransferItem create(short state, FileEntry source, FileEntry target, 
                    long transferredBytes, String options) {
        // parse to hashtable
        Hashtable optionTable = null;
        StringTokenizer tokenizer;
        // Options are split on every comma. Tokens without "=" or starting with "=" are dropped,
        // keys are trimmed, and unquoted values keep their spaces. A later duplicate key replaces
        // an earlier one. A null option string, or one holding only commas, leaves optionTable
        // null and yields a plain TransferItem.
        if (options != null && (tokenizer = new StringTokenizer(options, ",")).hasMoreTokens()) {
            optionTable = new Hashtable();
            while (tokenizer.hasMoreTokens()) {
                String envsetting = tokenizer.nextToken();
                int eqindex = envsetting.indexOf('=');
                String key = null, value = null;
                if (eqindex > 0) {
                    key = envsetting.substring(0, eqindex).trim();
                    value = envsetting.substring(eqindex + 1);
                    // a quoted value continues over further tokens until its quotes are balanced
                    if (value.startsWith("\"")) {
                        while (tokenizer.hasMoreTokens()) {
                            // An odd quote count means the trailing quote is the opening one or
                            // half of a doubled pair, so the value is not closed yet. Example: the
                            // tokens ln="a and b" join to "a,b" in quotes, which has two quotes
                            // and ends the loop.
                            if (value.trim().endsWith("\"")) {
                                int quoteCount = 0;
                                for (int i = 0; i < value.length(); i++) {
                                    if (value.charAt(i) == '"') {
                                        quoteCount ++;
                                    }
                                }
                                if (quoteCount % 2 != 0) {
                                    value += "," + tokenizer.nextToken();
                                } else {
                                    break;
                                }
                            } else {
                                value += "," + tokenizer.nextToken();
                            }
                        }
                        // strip the surrounding quotes, the closing one may be missing
                        value = value.trim();
                        // Checking from index 1 keeps the opening quote from counting as the
                        // closing one. A value that is a lone quote therefore becomes empty
                        // instead of failing in substring(1, 0).
                        if (value.substring(1).endsWith("\"")) {
                            value = value.substring(1, value.length() - 1);
                        } else {
                            value = value.substring(1);
                        }
                        // Unescaping runs after the outer quotes are stripped, so the quoted text
                        // say ""hi"" ends as say "hi". This reverses the doubling toOptionString
                        // applies to "ln".
                        value = value.replaceAll("\"\"", "\"");
                    }
                    if (value != null && key != null) { 
                        optionTable.put(key, value);
                    } 
                }
            }
        }
        // create target
        TransferItem item = null;
        if (optionTable != null) {
            // "to" is checked first, so it wins over "et" when both are present.
            if (DateParser.parseBoolean((String) optionTable.get("to"), false)) {
                item = new TaskItem();
            } else if (optionTable.containsKey("et")) {
                final short type = DateParser.parseShort(
                        (String) optionTable.get("et"), (short) 0);
                // applyOptions reads "et" again later and sets transferType in every branch, so
                // type 11 also ends with transferType 11 even though it is not set here.
                switch (type) {
                case 1:
                    item = new ParamsItem();
                    item.transferType = type;
                    break;
                    
                case 5:
                    item = new CategoryItem();
                    item.transferType = type;
                    break;
    
                case 7:
                    item = new PermissionItem();
                    item.transferType = type;
                    break;
                    
                case 9:
                    item = new MetadataItem();
                    item.transferType = type;
                    break;
    
                case 10:
                    item = new CommandItem();
                    item.transferType = type;
                    break;

                case 11:
                    item = new ModifiedItem();
                    break;
                    
                default:
                    item = new TransferItem();
                    item.transferType = type;
                    break;
                }
            } else {
                item = new TransferItem();
            }
        } else {
            item = new TransferItem();
        }
        item.state = state;
        item.setTransferredBytes(transferredBytes);
        
        // settings
        item.source = source;
        item.target = target;
        // This runs after source is assigned because "ln" writes into the source entry's
        // description.
        if (optionTable != null) {
            item.applyOptions(optionTable);
        }
        return item;
    }
    
    /**
     * Apply parsed options to this instance.
     * @param table
     */
    protected void applyOptions(Hashtable table) {
        if (table.containsKey("ov")) {
            final int overwrite = DateParser.parseOrDefault((String) table.get(
                    "ov"), 0);
            this.overwriteMode = overwrite;
        }
        // "overwrite" is read after "ov", so it wins when both are given.
        if (table.containsKey("overwrite")) {
            final int overwrite = DateParser.parseOrDefault((String) table.get(
                    "overwrite"), 0);
            this.overwriteMode = overwrite;
        }

        if (table.containsKey("et")) {
            final short type = DateParser.parseShort((String) table.get(
                    "et"), (short) 0);
            this.transferType = type;
        }
        
        if (table.containsKey("ln")) { 
            if (this.source != null && this.source.isRemote() && 
                    (this.source instanceof FtpFile)) {
                ((FtpFile) this.source).setDescription((String) table.get("ln"));
            }
        }

        if (table.containsKey("tid")) {
            final int transferId = DateParser.parseOrDefault((String) table.get(
                    "tid"), -1);
            // A negative or unreadable id, which falls back to -1, leaves any existing transferId
            // in place.
            if (transferId >= 0) {
                Integer addId = new Integer(transferId);
                this.transferId = addId;
            }
        }
        
        // The schedule is built only when "se" reads as true; otherwise the other schedule keys
        // are ignored. Keys that are absent leave the Schedule's own defaults.
        if (table.containsKey("se") &&
            DateParser.parseBoolean((String) table.get("se"), false)) {
            Schedule schedule = new Schedule();
            
            if (table.containsKey("si")) {
                int interval = DateParser.parseOrDefault(
                        (String) table.get("si"), -1);
                schedule.interval = interval;
            }
            if (table.containsKey("st")) {
                long start = DateParser.parseLong(
                        (String) table.get("st"), -1L);
                schedule.startTime = start;
            }
            if (table.containsKey("sre")) {
                boolean recurring = DateParser.parseBoolean((String) table.get(
                        "sre"), false);
                schedule.recurring = recurring;
            }
            if (table.containsKey("sit")) {
                int unit = DateParser.parseOrDefault(
                        (String) table.get("sit"), 
                        1);
                schedule.intervalUnit = unit;
            }
            this.schedule = schedule;
        }
    }

    /**
     * Serialize the options of this item in the format read by {@link #create}.
     * @return the option string
     */
    public String toOptionString() {
        String value = "";
        
        if (this.source != null && this.source.isRemote() && 
                (this.source instanceof FtpFile)) {
            String description = ((FtpFile) this.source).getDescription();
            if (description != null) {
                if (value.length() > 0) {
                    value += ",";
                }
                // Quotes are doubled and the value is wrapped in quotes, so commas and quotes
                // inside the description survive create's parsing. The description a"b,c becomes
                // ln="a""b,c".
                String paramValue = description.replaceAll("\"", "\"\"");
                paramValue = "\"" + paramValue + "\"";
                value += "ln" + "=" + paramValue;
            }
        }
        // Only overwrite modes 1, 2 and 5 are written; any other mode reads back as the default 0.
        if ((this.overwriteMode > 0 && this.overwriteMode <= 2) || 
                this.overwriteMode == 5) {
            if (value.length() > 0) {
                value += ",";
            }
            value += "ov" + "=" + this.overwriteMode;
        }
        // Type 0 is omitted because it is the field default, and with it the kind is derived from
        // the entries.
        if (this.transferType > 0) {
            if (value.length() > 0) {
                value += ",";
            }
            value += "et" + "=" + this.transferType; 
        }
        if (this.schedule != null) {
            if (value.length() > 0) {
                value += ",";
            }
            Schedule saveState = this.schedule;
            
            String saveOptions = "";
            // A schedule with neither a start time nor an interval above zero writes nothing and
            // leaves the separator above on its own. create's tokenizer skips the resulting empty
            // token. Interval, recurrence and unit are written only for recurring schedules, so
            // sre is always T here.
            if (saveState.startTime > 0 || saveState.interval > 0) {
                if (saveOptions.length() > 0) {
                    saveOptions += ",";
                }
                saveOptions += "se" + "=T";
                saveOptions += ","
                        + "st" + "="
                        + saveState.startTime;
                if (saveState.recurring) {
                    saveOptions += ",";
                    saveOptions += "si" + "="
                            + saveState.interval;
                    saveOptions += ","
                            + "sre" + "="
                            + (saveState.recurring ? "T" : "F");
                    saveOptions += ","
                            + "sit" + "="
                            + saveState.intervalUnit;
                }
            }
            value += saveOptions;
        }
        if (this.transferId != null) {
            if (value.length() > 0) {
                value += ",";
            }
            value += "tid" + "=" + transferId;
        }
        return value;
    }
    
    /**
     * Kind of this transfer: 0 download, 1 upload, 2 local copy, 3 FXP, 4 synchronize,
     * 5 delete, 6 CHMOD, 7 modified date change, 8 metadata change, 9 command, -1 download into a linked target.
     * Without an explicit transfer type the kind is derived from the source and target entries.
     */ 
    public final short getTransferKind() { 
        // Types and kinds use different numbers: type 2 is kind 5, 1 is 4, 9 is 8, 7 is 6, 10 is 9
        // and 11 is 7.
        switch (this.transferType) {
        case 2:
            return 5;

        case 1:
            return 4;
            
        case 9:
            return 8;

        case 7:
            return 6;

        case 10:
            return 9;

        case 11:
            return 7;
            
        } // end-of switch
        
        // Reaching here needs non-null source and target. Every transferType not mapped above,
        // including 0, 3, 4, 5, 6 and 8, is decided by where the entries live.
        if (! this.source.isRemote() && this.target.isRemote()) {
            return 1;
            
        } else if (this.source.isRemote() && ! this.target.isRemote()) {
            if (this.target.isLinked()) {
                return -1;
            }
            return 0;
        
        } else if (this.source.isRemote() && this.target.isRemote()) {
            return 3;
        } 
        
        // local file copy
        return 2;
    }
    
    /**
     * @return the state
     */
    public final short getState() {
        return this.state;
    }

    /**
     * @param state the state to set
     */
    public final void setState(short state) {
        this.state = state;
    }
    
    /**
     * @return the source
     */
    public final FileEntry getSourceSite() {
        return this.source;
    }

    /**
     * @param source the source to set
     */
    public final void setSourceSite(FileEntry source) {
        this.source = source;
    }

    /**
     * @param target the target to set
     */
    public final void setTargetSite(FileEntry target) {
        this.target = target;
    }

    /**
     * @return the target
     */
    public final FileEntry getTargetSite() {
        return this.target;
    }
    
    /**
     * @param transferredBytes the transferred bytes; startOffset is added before storing.
     */
    public final void setTransferredBytes(long transferredBytes) {
        // startOffset must be set before this is called, because changing it later does not adjust
        // the stored count. With an offset of 400, a report of 100 stores 500.
        this.transferredBytes = transferredBytes + this.startOffset;
    }
    
    /**
     * @param startOffset the startOffset to set
     */
    public final void setStartOffset(long startOffset) {
        this.startOffset = startOffset;
    }

    /**
     * @return the sourceFilter
     */
    public final BrowserTab getSourceFilter() {
        return sourceFilter;
    }

    /**
     * @param sourceFilter the sourceFilter to set
     */
    public final void setSourceFilter(BrowserTab sourceFilter) {
        this.sourceFilter = sourceFilter;
    }

    /**
     * @return the targetFilter
     */
    public final BrowserTab getTargetFilter() {
        return targetFilter;
    }

    /**
     * @param targetFilter the targetFilter to set
     */
    public final void setTargetFilter(BrowserTab targetFilter) {
        this.targetFilter = targetFilter;
    }

    /**
     * @return the transferredBytes including startOffset
     */
    public final long getTransferredBytes() {
        return this.transferredBytes;
    }
    
    public final long getStartOffset() {
        return this.startOffset;
    }

    /**
     * @return the resumable
     */
    public final boolean isResumable() {
        return resumable;
    }
    
    /**
     * @param resumable the resumable to set
     */
    public final void setResumable(boolean resumable) {
        this.resumable = resumable;
    }

    /**
     * Updates lastTime and applies the download or upload speed limit.
     * 
     * @param currentTime time of the data transfer
     */
    public final void onDataTransferred(long currentTime) {
        this.previousTime = this.lastTime;
        this.lastTime = currentTime;

        boolean obey = false;
        long maxSize = 0;
        final short transferKind = this.getTransferKind();
        // Only kind 0 obeys the download limit and only kind 1 the upload limit. For kind 1, obey
        // is assigned inside the else-if condition. Every other kind, including -1, leaves obey
        // false.
        if (transferKind == 0) {
            obey = GlobalOption.getInstance().
                                 isObeyDownloadSpeedLimit();
            // The limit is read as KiB per second: shifting by 10 multiplies by 1024, so a limit
            // of 100 allows 102,400 bytes. The cast applies before the shift, so the product is
            // computed in long.
            maxSize = (long) GlobalOption.getInstance().
                                getDownloadSpeedLimit() << 10;
            
        } else if (transferKind == 1 && (obey = GlobalOption.getInstance().
                                isObeyUploadSpeedLimit())) {
            maxSize = (long) GlobalOption.getInstance().
                                getUploadSpeedLimit() << 10;  
        }
        
        if (obey) { 
            synchronized (this) { 
                if (this.checkpointBytes > maxSize && (currentTime - this.checkpointTime < 1000)) {
                    // limit exceeded within the second: wait for the rest of it
                    try { 
                        // This is the rest of the one-second window: a checkpoint at 10,000 and a
                        // call at 10,300 give a 700 ms wait. The strict "< 1000" above keeps the
                        // delay at 1 or more, so wait never receives 0, which would block until
                        // notified. wait releases this item's monitor, so lock and unlock can run
                        // meanwhile.
                        long timeoutDelay = checkpointTime - currentTime + 1000;
                        log.debug("Checkpoint transferred: " 
                                        + this.checkpointBytes + ", wait time: " + timeoutDelay);
                        wait(timeoutDelay);
                    } catch (InterruptedException ex) {
                        log.error(ex);
                    }
                    this.checkpointTime = System.currentTimeMillis();
                    this.checkpointBytes = 0;
                } else if (this.previousTime - this.checkpointTime > 1000) {
                    this.checkpointTime = System.currentTimeMillis();
                    this.checkpointBytes = 0;
                }
            }
        } else {
            // While no limit applies, the counter is cleared on every call.
            this.checkpointBytes = 0;
        }
    }

    /**
     * @return the lastTime
     */
    public final long getLastTime() {
        return this.lastTime;
    }
}
