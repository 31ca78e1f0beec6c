package unnamed;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

public final class SyncTask implements EntryMonitor {
    static Log log = LogFactory.getLog(SyncTask.class);

    static final Collator collator = Collator.getInstance();
    public static final String separator = String.valueOf('\u0001');

    private static Comparator pathComparator = new PathComparator();

    private SyncDirectoriesDialog listener;
    private boolean ignoreSubDirectories;
    private int mirrorDirection;
    private boolean deleteUnmatched;
    private boolean ignoreSameDate;
    private boolean compareContents;
    private boolean lessSelected;
    private boolean greaterSelected;
    private boolean equalSelected;
    private boolean notEqualSelected;
    private boolean lastModifiedFilter;
    private int ageLimit;
    private int ageTimeUnit;
    private FileEntry sourceFile;
    private FileEntry targetFile;
    private boolean ignoreCase;
    boolean followSymlinks;
    private boolean sourceScanned;
    private boolean targetScanned;
    private List pairs;
    private boolean cancelled;
    private boolean stopped;
    private String[] includePatterns;
    private String[] excludePatterns;
    private FileScanner sourceScanner;
    private FileScanner targetScanner;
    private SyncProgressListener progressReporter;

    public SyncTask() {
        this.listener = null;
        this.ignoreSubDirectories = false;
        this.mirrorDirection = 0;
        this.deleteUnmatched = false;
        this.ignoreSameDate = true;
        this.compareContents = false;
        this.lessSelected = true;
        this.greaterSelected = true;
        this.equalSelected = true;
        this.notEqualSelected = true;
        this.lastModifiedFilter = false;
        this.ageLimit = 1;
        this.ageTimeUnit = 0;
        this.sourceFile = null;
        this.targetFile = null;
        this.ignoreCase = true;
        this.followSymlinks = false;
        this.sourceScanned = false;
        this.targetScanned = false;
        new PrefixStripComparator(this, 0, 0);
        this.pairs = null;
        this.cancelled = true;
        this.stopped = false;
        this.includePatterns = null;
        this.excludePatterns = null;
        this.sourceScanner = null;
        this.targetScanner = null;
        this.progressReporter = new SyncProgressListener(this);
    }

    @Override
    public final Object clone() {
        SyncTask syncTask = new SyncTask();
        syncTask.listener = this.listener;
        syncTask.ignoreSubDirectories = this.ignoreSubDirectories;
        syncTask.mirrorDirection = this.mirrorDirection;
        syncTask.deleteUnmatched = this.deleteUnmatched;
        syncTask.ignoreSameDate = this.ignoreSameDate;
        syncTask.compareContents = this.compareContents;
        syncTask.followSymlinks = this.followSymlinks;
        syncTask.excludePatterns = this.excludePatterns;
        syncTask.includePatterns = this.includePatterns;
        syncTask.lessSelected = this.lessSelected;
        syncTask.greaterSelected = this.greaterSelected;
        syncTask.equalSelected = this.equalSelected;
        syncTask.notEqualSelected = this.notEqualSelected;
        syncTask.lastModifiedFilter = this.lastModifiedFilter;
        syncTask.ageLimit = this.ageLimit;
        syncTask.ageTimeUnit = this.ageTimeUnit;
        syncTask.sourceFile = this.sourceFile;
        syncTask.targetFile = this.targetFile;
        syncTask.ignoreCase = this.ignoreCase;
        return syncTask;
    }

    public final void resetSourceScan(boolean z) {
        this.sourceScanned = false;
    }

    public final void resetTargetScan(boolean z) {
        this.targetScanned = false;
    }

    public final void setCancelled(boolean z) {
        if (z != this.cancelled) {
            this.cancelled = z;
        }
    }

    public final void setLastModifiedFilter(boolean z) {
        this.lastModifiedFilter = z;
    }

    public final boolean isLastModifiedFilter() {
        return this.lastModifiedFilter;
    }

    public final void setAgeLimit(int i) {
        this.ageLimit = i;
    }

    public final int getAgeLimit() {
        return this.ageLimit;
    }

    public final void setAgeTimeUnit(int i) {
        this.ageTimeUnit = i;
    }

    public final int getAgeTimeUnit() {
        return this.ageTimeUnit;
    }

    public final boolean isCancelled() {
        return this.cancelled;
    }

    public final boolean isIdle() {
        return this.cancelled || isCompleted();
    }

    public final boolean isCompleted() {
        return this.sourceScanned && this.targetScanned && this.pairs != null;
    }

    public final boolean isStopped() {
        return this.stopped;
    }

    public final void setStopped(boolean z) {
        this.stopped = z;
        if (this.stopped && this.listener != null) {
            this.listener.setStatus(StringUtil.tran("Stopped"));
        }
    }

    // UserCanceledException is rethrown without being declared
    public final void onEntry(FileEntry fileEntry2) {
        try {
            if (this.cancelled) {
                if (this.listener != null) {
                    this.listener.setStatus("User canceled");
                }
                throw new UserCanceledException(StringUtil.tran("Sync operation aborted"));
            }
            if (fileEntry2 != null && this.listener != null) {
                this.listener.setStatus("Reading " + fileEntry2.getAbsolutePath());
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    public final void onSkipped(FileEntry fileEntry2) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public final synchronized boolean isIgnoreCase() {
        return this.ignoreCase;
    }

    public final synchronized void setIgnoreCase(boolean z) {
        this.ignoreCase = z;
    }

    public final void setListener(SyncDirectoriesDialog dialog) {
        this.listener = dialog;
    }

    public final boolean isLessSelected() {
        return this.lessSelected;
    }

    public final void setLessSelected(boolean z) {
        this.lessSelected = z;
    }

    public final boolean isGreaterSelected() {
        return this.greaterSelected;
    }

    public final void setGreaterSelected(boolean z) {
        this.greaterSelected = z;
    }

    public final boolean isEqualSelected() {
        return this.equalSelected;
    }

    public final void setEqualSelected(boolean z) {
        this.equalSelected = z;
    }

    public final boolean isNotEqualSelected() {
        return this.notEqualSelected;
    }

    public final void setNotEqualSelected(boolean z) {
        this.notEqualSelected = z;
    }

    public final SyncDirectoriesDialog getListener() {
        return this.listener;
    }

    public final void setSourceFile(FileEntry fileEntry2) {
        this.sourceFile = fileEntry2;
    }

    public final FileEntry getSourceFile() {
        return this.sourceFile;
    }

    public final int getMirrorDirection() {
        return this.mirrorDirection;
    }

    public final void setMirrorDirection(int i) {
        if (i != 1 && i != 2 && i != 0) {
            log.error("Mirror Direction Unknown, set as Bidirectional");
        } else {
            this.mirrorDirection = i;
        }
    }

    public final boolean isDeleteUnmatched() {
        return this.deleteUnmatched;
    }

    public final void setDeleteUnmatched(boolean z) {
        this.deleteUnmatched = z;
    }

    public final void setIgnoreSameDate(boolean z) {
        this.ignoreSameDate = z;
    }

    public final boolean isIgnoreSameDate() {
        return this.ignoreSameDate;
    }

    public final void setCompareContents(boolean z) {
        this.compareContents = z;
    }

    public final boolean isCompareContents() {
        return this.compareContents;
    }

    public final void setTargetFile(FileEntry fileEntry2) {
        this.targetFile = fileEntry2;
    }

    public final FileEntry getTargetFile() {
        return this.targetFile;
    }

    public final void setIncludePatterns(String str) {
        this.includePatterns = parsePatterns(str);
    }

    public final String getIncludePatterns() {
        return joinPatterns(this.includePatterns);
    }

    public final void setExcludePatterns(String str) {
        this.excludePatterns = parsePatterns(str);
    }

    public final String getExcludePatterns() {
        return joinPatterns(this.excludePatterns);
    }

    private static String[] parsePatterns(String str) {
        if (str != null && !str.trim().equals("")) {
            StringTokenizer stringTokenizer = new StringTokenizer(str, ",");
            Vector vector = new Vector();
            while (stringTokenizer.hasMoreTokens()) {
                String trim = stringTokenizer.nextToken().trim();
                if (!trim.equals("")) {
                    vector.add(trim);
                }
            }
            String[] strArr = new String[vector.size()];
            vector.toArray(strArr);
            return strArr;
        }
        return new String[0];
    }

    private static String joinPatterns(String[] strArr) {
        String str = "";
        if (strArr != null) {
            int i = 0;
            while (i < strArr.length) {
                String str2 = str + strArr[i];
                if (i != strArr.length - 1) {
                    str2 = str2 + ",";
                }
                str = str2;
                i++;
            }
        }
        return str;
    }

    public final void runSync(boolean sourceSide, FilePanel panel, ListingListener outputPane, TransferItem transferItem) throws WrappedException {
        setCancelled(false);
        setStopped(false);
        try {
            // WrappedException reaches this block without being declared
            if (false) {
                throw (WrappedException) null;
            }
            if (!sourceSide) {
                this.targetScanner = new FileScanner(this, panel, this.targetFile.getSeparator(), outputPane);
                this.targetScanner.setIncludePatterns(this.includePatterns);
                this.targetScanner.setExcludePatterns(this.excludePatterns);
                this.targetScanner.scan(this.targetFile, this.targetFile.getSeparator(), false);
                compareListings(sourceSide, transferItem, outputPane);
                if (transferItem == null && panel != null && panel.isRemoteMode()) {
                    ((FileBrowserPanel) panel).setCurrentDirectory((FtpFile) this.targetFile);
                }
            } else {
                this.sourceScanner = new FileScanner(this, panel, this.sourceFile.getSeparator(), outputPane);
                this.sourceScanner.setIncludePatterns(this.includePatterns);
                this.sourceScanner.setExcludePatterns(this.excludePatterns);
                this.sourceScanner.scan(this.sourceFile, this.sourceFile.getSeparator(), false);
                compareListings(sourceSide, transferItem, outputPane);
                if (transferItem == null && panel != null && panel.isRemoteMode()) {
                    ((FileBrowserPanel) panel).setCurrentDirectory((FtpFile) this.sourceFile);
                }
            }
        } catch (WrappedException e) {
            if (outputPane != null) {
                outputPane.reportWarning(e.getMessage());
            }
            throw e;
        }
    }

    private void compareListings(boolean sourceSide, TransferItem transferItem, ListingListener listingListener) {
        if (sourceSide) {
            this.sourceScanned = true;
        } else {
            this.targetScanned = true;
        }
        if (this.sourceScanned && this.targetScanned && !this.cancelled) {
            this.pairs = new ArrayList();
            int sourcePrefixLength = this.sourceFile.getAbsolutePath().length();
            int targetPrefixLength = this.targetFile.getAbsolutePath().length();
            PrefixStripComparator prefixStripComparator = new PrefixStripComparator(this, sourcePrefixLength, targetPrefixLength);
            int i2 = 0;
            int order = 0;
            List list = this.sourceScanner.entries;
            List list2 = this.targetScanner.entries;
            Collections.sort(list, pathComparator);
            Collections.sort(list2, pathComparator);
            // merge both sorted listings into source/target pairs
            for (int i3 = 0; !this.cancelled && i3 < list.size(); i3++) {
                if (i2 < list2.size()) {
                    FileEntry fileEntry2 = (FileEntry) list.get(i3);
                    FileEntry fileEntry22 = null;
                    if (i2 < list2.size()) {
                        fileEntry22 = (FileEntry) list2.get(i2);
                    }
                    for (; !this.cancelled && (order = prefixStripComparator.compare(fileEntry2, fileEntry22)) > 0; fileEntry22 = (FileEntry) list2.get(i2)) {
                        SyncItemDiff fileEntry = new SyncItemDiff(null, fileEntry22);
                        fileEntry.direction = fileEntry.computeDiff(this, listingListener);
                        this.pairs.add(fileEntry);
                        i2++;
                        if (i2 >= list2.size()) {
                            fileEntry22 = null;
                            break;
                        }
                    }
                    if (order == 0) {
                        if (fileEntry2.isDirectory() && fileEntry22.isDirectory()) {
                            SyncItemDiff fileEntry3 = new SyncItemDiff(fileEntry2, fileEntry22);
                            fileEntry3.direction = fileEntry3.computeDiff(this, listingListener);
                            this.pairs.add(fileEntry3);
                        } else if (!fileEntry2.isDirectory() && !fileEntry22.isDirectory()) {
                            SyncItemDiff fileEntry4 = new SyncItemDiff(fileEntry2, fileEntry22);
                            fileEntry4.direction = fileEntry4.computeDiff(this, listingListener);
                            this.pairs.add(fileEntry4);
                        } else {
                            SyncItemDiff fileEntry5 = new SyncItemDiff(fileEntry2, null);
                            fileEntry5.direction = fileEntry5.computeDiff(this, listingListener);
                            this.pairs.add(fileEntry5);
                            SyncItemDiff fileEntry6 = new SyncItemDiff(null, fileEntry22);
                            fileEntry6.direction = fileEntry6.computeDiff(this, listingListener);
                            this.pairs.add(fileEntry6);
                        }
                        i2++;
                    } else if (order < 0 || fileEntry22 == null) {
                        SyncItemDiff fileEntry7 = new SyncItemDiff(fileEntry2, null);
                        fileEntry7.direction = fileEntry7.computeDiff(this, listingListener);
                        this.pairs.add(fileEntry7);
                    }
                } else {
                    FileEntry fileEntry23 = (FileEntry) list.get(i3);
                    SyncItemDiff fileEntry8 = new SyncItemDiff(fileEntry23, null);
                    fileEntry8.direction = fileEntry8.computeDiff(this, listingListener);
                    this.pairs.add(fileEntry8);
                }
            }
            if (i2 < list2.size()) {
                for (int i5 = i2; i5 < list2.size(); i5++) {
                    FileEntry fileEntry24 = (FileEntry) list2.get(i5);
                    SyncItemDiff fileEntry9 = new SyncItemDiff(null, fileEntry24);
                    fileEntry9.direction = fileEntry9.computeDiff(this, listingListener);
                    this.pairs.add(fileEntry9);
                }
            }
            SyncPairModel syncPairModel;
            if (this.listener != null) {
                syncPairModel = this.listener.getSyncList();
                this.lessSelected = this.listener.isLessSelected();
                this.greaterSelected = this.listener.isGreaterSelected();
                this.equalSelected = this.listener.isEqualSelected();
                this.notEqualSelected = this.listener.isNotEqualSelected();
            } else {
                syncPairModel = new SyncPairModel();
            }
            syncPairModel.setRoots(sourcePrefixLength, targetPrefixLength, this.sourceFile, this.targetFile);
            syncPairModel.setPairs(this.pairs);
            syncPairModel.setSyncTask(this);
            Calendar calendar = null;
            if (this.lastModifiedFilter) {
                calendar = new GregorianCalendar();
                calendar.setTimeInMillis(System.currentTimeMillis());
                int timeUnit = Calendar.DATE;
                switch (this.ageTimeUnit) {
                    case 0:
                        timeUnit = Calendar.DATE;
                        break;
                    case 1:
                        timeUnit = Calendar.HOUR;
                        break;
                    case 2:
                        timeUnit = Calendar.MINUTE;
                        break;
                }
                calendar.add(timeUnit, -1 * this.ageLimit);
            }
            syncPairModel.setFilters(!this.lessSelected, !this.greaterSelected, !this.equalSelected, !this.notEqualSelected, calendar == null ? 0L : calendar.getTimeInMillis());
            String str = "Sync souce files number: " + list.size() + "(unfiltered) -> " + syncPairModel.getItemCount() + "(filtered); Sync target files number: " + list2.size() + "(unfiltered) -> " + syncPairModel.getChangeCount() + "(filtered).";
            if (this.sourceScanner.reporter != null) {
                this.sourceScanner.reporter.reportDebug(str);
            } else {
                AppContext.getInstance().getLogger(null).reportDebug(str);
            }
            if (this.listener == null && transferItem != null && !this.cancelled) {
                AppContext.getInstance().getQueuePanel().getQueueModel().addChildItems(transferItem, syncPairModel.buildOperations(this));
                setCancelled(true);
            }
        }
    }

    public final void setFollowSymlinks(boolean z) {
        this.followSymlinks = z;
    }

    public final boolean isFollowSymlinks() {
        return this.followSymlinks;
    }

    public final void setIgnoreSubDirectories(boolean z) {
        this.ignoreSubDirectories = z;
    }

    public final boolean isIgnoreSubDirectories() {
        return this.ignoreSubDirectories;
    }

    public final boolean hasSourceAndTarget() {
        return this.sourceFile != null && this.targetFile != null;
    }

    public final String toOptionString() {
        String str = "";
        String includes = joinPatterns(this.includePatterns);
        if (!includes.equals("")) {
            str = "im=" + FileUtils.encode(includes);
        }
        String excludePatterns = getExcludePatterns();
        if (!excludePatterns.equals("")) {
            String encode = FileUtils.encode(excludePatterns);
            if (str.length() > 0) {
                str = str + ",";
            }
            str = str + "em=" + encode;
        }
        if (this.ignoreSubDirectories) {
            if (str.length() > 0) {
                str = str + ",";
            }
            str = str + "isd=T";
        }
        if (this.followSymlinks) {
            if (str.length() > 0) {
                str = str + ",";
            }
            str = str + "fsl=T";
        }
        // written either way: a missing key reads as the default (true)
        if (str.length() > 0) {
            str = str + ",";
        }
        str = str + "ics=" + (isIgnoreCase() ? "T" : "F");
        if (this.mirrorDirection == 1 || this.mirrorDirection == 2) {
            if (str.length() > 0) {
                str = str + ",";
            }
            str = str + "md=" + this.mirrorDirection;
        }
        if (this.deleteUnmatched) {
            if (str.length() > 0) {
                str = str + ",";
            }
            str = str + "du=T";
        }
        if (str.length() > 0) {
            str = str + ",";
        }
        str = str + "id=" + (this.ignoreSameDate ? "T" : "F");
        if (this.compareContents) {
            if (str.length() > 0) {
                str = str + ",";
            }
            str = str + "cc=T";
        }
        if (this.lastModifiedFilter) {
            if (str.length() > 0) {
                str = str + ",";
            }
            str = (str + "ifl=T") + "," + ("lic=" + this.ageLimit) + "," + ("lit=" + this.ageTimeUnit);
        }
        return str;
    }

    public final void fromOptionMap(Hashtable hashtable) {
        if (hashtable.containsKey("isd")) {
            this.ignoreSubDirectories = FileUtils.parseBoolean((String) hashtable.get("isd"), false);
        }
        if (hashtable.containsKey("fsl")) {
            this.followSymlinks = FileUtils.parseBoolean((String) hashtable.get("fsl"), false);
        } else {
            this.followSymlinks = false;
        }
        if (hashtable.containsKey("ics")) {
            setIgnoreCase(FileUtils.parseBoolean((String) hashtable.get("ics"), false));
        }
        if (hashtable.containsKey("am") && FileUtils.parseBoolean((String) hashtable.get("am"), false)) {
            setMirrorDirection(2);
        }
        if (hashtable.containsKey("md")) {
            setMirrorDirection(FileUtils.parseInt((String) hashtable.get("md"), 0));
        }
        if (hashtable.containsKey("du")) {
            this.deleteUnmatched = FileUtils.parseBoolean((String) hashtable.get("du"), false);
        }
        if (hashtable.containsKey("id")) {
            this.ignoreSameDate = FileUtils.parseBoolean((String) hashtable.get("id"), false);
        }
        if (hashtable.containsKey("cc")) {
            this.compareContents = FileUtils.parseBoolean((String) hashtable.get("cc"), false);
        }
        if (hashtable.containsKey("im")) {
            setIncludePatterns(FileUtils.parseString((String) hashtable.get("im"), ""));
        }
        if (hashtable.containsKey("em")) {
            setExcludePatterns(FileUtils.parseString((String) hashtable.get("em"), ""));
        }
        if (hashtable.containsKey("ifl")) {
            this.lastModifiedFilter = FileUtils.parseBoolean((String) hashtable.get("ifl"), false);
        }
        if (hashtable.containsKey("lic")) {
            this.ageLimit = FileUtils.parseInt((String) hashtable.get("lic"), 1);
        }
        if (hashtable.containsKey("lit")) {
            this.ageTimeUnit = FileUtils.parseInt((String) hashtable.get("lit"), 0);
        }
    }

    public final String readChecksum(FileEntry fileEntry2, ListingListener listingListener) {
        String str = null;
        if (fileEntry2.isLocal()) {
            InputStream inputStream = null;
            try {
                try {
                    inputStream = new BufferedInputStream(fileEntry2.openInputStream());
                    str = StreamCodec.md5Hex(StreamCodec.wrap(inputStream, this.progressReporter));
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                        }
                    }
                } catch (Exception e2) {
                    log.error(e2);
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e3) {
                        }
                    }
                }
            } catch (Throwable th) {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e4) {
                    }
                }
                throw th;
            }
        } else {
            FtpSite ftpSite = (FtpSite) fileEntry2.getSite();
            FtpFile remoteFile = (FtpFile) fileEntry2;
            if (ftpSite.isS3()) {
                str = remoteFile.getGroupName();
            } else {
                int i = 0;
                while (str == null && i++ < ftpSite.getEffectiveRetryCount()) {
                    FtpSession ftpSession = null;
                    try {
                        if ((ftpSession = FtpSession.openSession(remoteFile, null)) != null) {
                            if (listingListener != null) {
                                ftpSession.addStatusListener(listingListener);
                            }
                            str = ftpSession.getFileHash("MD5", remoteFile);
                        }
                    } catch (Exception e7) {
                        if (ftpSession != null) {
                            ftpSession.unlock();
                            FtpSession.disconnectInBackground(ftpSession, false);
                        }
                        ftpSession = null;
                    } finally {
                        if (ftpSession != null) {
                            if (listingListener != null) {
                                ftpSession.removeStatusListener(listingListener);
                            }
                            ftpSession.setOwnerPanel(null);
                            ftpSession.unlock();
                        }
                    }
                    if (str == null) {
                        try {
                            // onEntry throws UserCanceledException without declaring it
                            if (false) {
                                throw (UserCanceledException) null;
                            }
                            int i2 = 0;
                            while (i2 < ftpSite.getRetryCount()) {
                                onEntry(fileEntry2);
                                synchronized (this) {
                                    wait(1000L);
                                    i2++;
                                }
                            }
                        } catch (InterruptedException e5) {
                        } catch (UserCanceledException e6) {
                            return null;
                        }
                    }
                }
            }
        }
        return str;
    }

    public final Date readModifiedDate(FileEntry fileEntry2, ListingListener listingListener) {
        Date date = null;
        if (fileEntry2.isLocal()) {
            date = fileEntry2.getLastModified();
        } else {
            FtpSite ftpSite = (FtpSite) fileEntry2.getSite();
            if (ftpSite.isS3()) {
                FtpFile remoteFile = (FtpFile) fileEntry2;
                int i = 0;
                while (date == null && i++ < ftpSite.getEffectiveRetryCount()) {
                    FtpSession ftpSession = null;
                    try {
                        if ((ftpSession = FtpSession.openSession(remoteFile, null)) != null) {
                            if (listingListener != null) {
                                ftpSession.addStatusListener(listingListener);
                            }
                            CloudObject object;
                            String str = (String) (object = ftpSession.getObject(remoteFile.getCanonicalPath())).attribute("jets3t-original-file-date-iso8601");
                            if (str == null) {
                                str = (String) object.attribute("crossftp-original-file-data-iso8601");
                            }
                            if (str != null) {
                                try {
                                    date = new Date(DateParser.parse(str).getTime());
                                } catch (Exception e) {
                                    log.error("Failed to Restoring original Last Modified date for object" + object.getKey());
                                }
                            } else {
                                date = fileEntry2.getLastModified();
                            }
                        }
                    } catch (Exception e4) {
                        if (ftpSession != null) {
                            ftpSession.unlock();
                            FtpSession.disconnectInBackground(ftpSession, false);
                        }
                        ftpSession = null;
                    } finally {
                        if (ftpSession != null) {
                            if (listingListener != null) {
                                ftpSession.removeStatusListener(listingListener);
                            }
                            ftpSession.setOwnerPanel(null);
                            ftpSession.unlock();
                        }
                    }
                    if (date == null) {
                        try {
                            // onEntry throws UserCanceledException without declaring it
                            if (false) {
                                throw (UserCanceledException) null;
                            }
                            int i2 = 0;
                            while (i2 < ftpSite.getRetryCount()) {
                                onEntry(fileEntry2);
                                synchronized (this) {
                                    wait(1000L);
                                    i2++;
                                }
                            }
                        } catch (InterruptedException e2) {
                        } catch (UserCanceledException e3) {
                            return null;
                        }
                    }
                }
            } else {
                date = fileEntry2.getLastModified();
            }
        }
        return date;
    }

    // rethrows any throwable, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
